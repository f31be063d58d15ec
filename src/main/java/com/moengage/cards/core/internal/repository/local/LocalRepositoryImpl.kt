package com.moengage.cards.core.internal.repository.local

/**
 * The trailing spaces keep the filters separate when they are joined into one SQL selection.
 */
private const val DELETED_FILTER = "is_deleted = 0 "
/**
 * SHOW is compared as a quoted string literal against the visibility_status column.
 */
private const val VISIBILITY_STATUS_FILTER = "visibility_status = \"SHOW\" "
/**
 * Selects only the cards that are both visible and not marked deleted.
 */
private const val FILTER_HIDDEN_CARDS_AND_DELETED_CARDS =
    VISIBILITY_STATUS_FILTER + " AND " + DELETED_FILTER

/**
 * Newest updates come first.
 */
private const val DEFAULT_SORT_ORDER = "last_updated_time DESC"

private const val PREF_KEY_CATEGORIES = "card_categories"
private const val PREF_KEY_DELETED_CARDS = "card_deleted_ids"
private const val PREF_KEY_SHOWN_CARDS = "card_shown_ids"
private const val PREF_KEY_LAST_SYNC_TIME = "card_last_sync_time"
private const val PREF_KEY_STATS_LAST_SYNC_TIME = "card_stats_last_sync_time"
private const val PREF_KEY_SHOW_ALL_TAB = "card_show_all_tab"
private const val PREF_KEY_SYNC_INTERVAL = "card_sync_interval"

internal const val DEFAULT_LAST_SYNC_TIME = 0L

internal const val DEFAULT_LAST_STATS_SYNC_TIME = 0L

internal const val DEFAULT_SHOW_ALL_TAB_STATE = false

/**
 * The column order here decides the cursor column indexes, so reading code must follow the same
 * order.
 */
internal val PROJECTION = arrayOf(
    "_id",
    "card_id",
    "category",
    "campaign_state",
    "visibility_status",
    "last_updated_time",
    "campaign_payload",
    "is_pinned",
    "deletion_time",
    "is_new_card",
    "is_deleted",
    "priority"
)
