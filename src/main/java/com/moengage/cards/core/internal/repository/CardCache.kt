package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.listener.SyncCompleteListener

/**
 * Caches the information related to sync and app session.
 */
class CardCache {
    /**
     * Campaign ids that have been shown to user in the current app session
     */
    val appSessionCards = mutableSetOf<String>()

    /**
     * Campaign ids that have been fetched to user in the current inbox session
     */
    val inboxSessionCards = mutableSetOf<String>()

    /**
     * Keeps record of sync complete listener.
     */
    var syncCompleteListener: SyncCompleteListener? = null

    /**
     * Keeps a flag whether card has been sync at-least once in the app session.
     */
    var hasSyncedCardInSession = false

    /**
     * Keeps track of deleted Campaign ids in the current sync cycle.
     */
    val deletedCards = LinkedHashSet<String>()
}
