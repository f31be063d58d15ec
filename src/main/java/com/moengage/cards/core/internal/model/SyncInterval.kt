/*
 * Holds four Long sync intervals, one for each trigger named by its fields.
 */
package com.moengage.cards.core.internal.model

/**
 * @suppress
 */
internal class SyncInterval(
    val appOpen: Long,
    val appInbox: Long,
    val pullToRefresh: Long,
    val userActivity: Long
) {
    override fun toString(): String {
        // Prints all four intervals on one line.
        return "SyncInterval(appOpen=$appOpen, appInbox=$appInbox, pullToRefresh=$pullToRefresh, userActivity=$userActivity)"
    }
}
