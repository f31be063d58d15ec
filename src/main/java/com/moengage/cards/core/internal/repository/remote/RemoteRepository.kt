package com.moengage.cards.core.internal.repository.remote

import com.moengage.cards.core.internal.model.network.DeleteRequest
import com.moengage.cards.core.internal.model.network.StatsRequest
import com.moengage.cards.core.internal.model.network.SyncRequest
import com.moengage.core.internal.model.NetworkResult

/**
 * API calls of the cards module.
 */
internal interface RemoteRepository {

    /**
     * Fetches the cards changed since the last sync; a success carries SyncData.
     */
    fun syncCards(syncRequest: SyncRequest): NetworkResult

    /**
     * Sends the ids of cards to delete on the server.
     */
    fun syncDeletedCards(deleteRequest: DeleteRequest): NetworkResult

    /**
     * Sends the collected card stats.
     */
    fun syncStats(statsRequest: StatsRequest): NetworkResult
}
