// Stand-in for the com.moengage.core SDK (not served by any registry): the CARDS table that the
// core creates for the cards module.
package com.moengage.core.internal.storage.database.contract

const val TABLE_NAME_CARDS = "CARDS"

val PROJECTION_CARD = arrayOf(
    "_id", "card_id", "category", "campaign_state", "visibility_status", "last_updated_time",
    "campaign_payload", "is_pinned", "deletion_time", "is_new_card", "is_deleted", "priority"
)

const val DDL_CARDS = "CREATE TABLE IF NOT EXISTS CARDS (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    "card_id TEXT UNIQUE, category TEXT, campaign_state TEXT, visibility_status TEXT, " +
    "last_updated_time INTEGER, campaign_payload TEXT, is_pinned INTEGER, deletion_time INTEGER, " +
    "is_new_card INTEGER, is_deleted INTEGER, priority INTEGER)"
