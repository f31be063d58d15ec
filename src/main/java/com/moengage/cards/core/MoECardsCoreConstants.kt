/*
 * Holds fixed strings for the cards module: a log tag prefix, names for jobs and tasks, two key
 * names, and the label for the all-cards category.
 */
package com.moengage.cards.core

internal object MoECardsCoreConstants {

    internal const val MODULE_TAG = "CardsCore_2.0.2_"

    /**
     * The value's word order differs from the constant's name, so match on the value, not the
     * name.
     */
    internal const val FETCH_CARDS_JOB = "CARDS_FETCH_JOB"
    internal const val SYNC_CARDS_TASK = "CARDS_SYNC_TASK"
    internal const val SYNC_STATS_TASK = "CARDS_SYNC_STATS_TASK"
    internal const val SYNC_DELETED_CARDS_TASK = "CARDS_SYNC_DELETED_CARDS_TASK"
    internal const val UPDATE_CAMPAIGN_STATE_TASK = "CARDS_UPDATE_CAMPAIGN_STATE_TASK"
    internal const val CARDS_SHOWN_TASK = "CARDS_SHOWN_TASK"
    internal const val CARD_DELIVERY_TASK = "CARD_DELIVERY_TASK"

    internal const val CATEGORY = "moe_card_category"
    internal const val WIDGET_ID = "moe_widget_id"

    internal const val CARDS_CATEGORY_ALL = "All"
}
