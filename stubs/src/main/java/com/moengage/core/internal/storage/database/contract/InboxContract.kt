// Stand-in for the com.moengage.core SDK (not served by any registry): the MESSAGES table where the
// push module keeps the notifications shown, for the inbox.
package com.moengage.core.internal.storage.database.contract

const val TABLE_NAME_MESSAGES = "MESSAGES"

const val DDL_MESSAGES = "CREATE TABLE IF NOT EXISTS MESSAGES (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    "campaign_id TEXT, msg_clicked INTEGER DEFAULT 0, msg_details TEXT, received_time INTEGER, msg_ttl INTEGER)"
