package com.moengage.cards.core.listener

import com.moengage.cards.core.model.SyncCompleteData

/**
 * Called when a card sync ends; null when there is no SDK instance.
 */
interface SyncCompleteListener {
    /**
     * From syncCards, called on the main thread, the caller's listener first.
     */
    fun onSyncComplete(data: SyncCompleteData?)
}
