/*
 * Builds a JSON body for each cards request and sends it through post, which turns the HTTP
 * response into a NetworkResult. Only a sync response is parsed into a model, SyncData. A delete
 * or stats success carries the response JSON as it came. A non-success response becomes a failure
 * with its code. Any thrown error is logged and becomes a failure with no code.
 */
package com.moengage.cards.core.internal.repository.remote

import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.model.network.DeleteRequest
import com.moengage.cards.core.internal.model.network.StatsRequest
import com.moengage.cards.core.internal.model.network.SyncRequest
import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.internal.repository.syncIntervalFromJson
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.RestClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the card requests to the API base URL of the instance; any error is a [ResultFailure].
 */
internal class RemoteRepositoryImpl(private val sdkInstance: SdkInstance) : RemoteRepository {

    private val tag = "CardsCore_2.0.2_RemoteRepositoryImpl"

    /**
     * The last sync time and the card ids from the request go to the server alongside the ids that
     * name the user and the request.
     */
    override fun syncCards(syncRequest: SyncRequest): NetworkResult {
        val body = JSONObject()
            .put("unique_id", syncRequest.uniqueId)
            .put("request_id", syncRequest.requestId)
            .put("last_sync_time", syncRequest.lastSyncTime)
            .put("card_ids", JSONArray(syncRequest.cardIdList))
        return post("v1/cards/sync", body) { syncDataFromJson(it) }
    }

    override fun syncDeletedCards(deleteRequest: DeleteRequest): NetworkResult {
        val body = JSONObject()
            .put("unique_id", deleteRequest.uniqueId)
            .put("request_id", deleteRequest.requestId)
            .put("card_ids", JSONArray(deleteRequest.cardIds))
        // The identity parse keeps the success body as the parsed JSONObject.
        return post("v1/cards/delete", body) { it }
    }

    override fun syncStats(statsRequest: StatsRequest): NetworkResult {
        val body = JSONObject()
            .put("unique_id", statsRequest.uniqueId)
            .put("request_id", statsRequest.requestId)
            .put("stats", statsRequest.payloadJson)
        return post("v1/cards/stats", body) { it }
    }

    /**
     * The parse step runs inside the try, so a success body that is not valid JSON, or that parse
     * rejects, is reported as a failure and not as a success.
     */
    private fun post(path: String, body: JSONObject, parse: (JSONObject) -> Any): NetworkResult {
        return try {
            val response = RestClient(sdkInstance).execute("POST", path, body)
            // A failure keeps the response code so callers can tell a server refusal from an error
            // thrown before any response.
            if (response.isSuccess) ResultSuccess(parse(JSONObject(response.body))) else ResultFailure(response.code)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag post() : $path" }
            ResultFailure()
        }
    }

    /**
     * Missing arrays are read as empty, so a response without categories, cards or deleted_cards
     * gives empty collections instead of an error. An absent sync_interval stays null, while a
     * sync_interval present without all four keys throws and fails the whole sync.
     */
    private fun syncDataFromJson(json: JSONObject): SyncData {
        val deleted = json.optJSONArray("deleted_cards") ?: JSONArray()
        // Deleted ids are collected into a set, so an id repeated in the array counts once.
        return SyncData(
            categoriesList = json.optJSONArray("categories") ?: JSONArray(),
            syncInterval = json.optJSONObject("sync_interval")?.let { syncIntervalFromJson(it) },
            deletedCampaigns = (0 until deleted.length()).map { deleted.getString(it) }.toSet(),
            cardList = CardParser(sdkInstance.logger).cardDataFromResponse(json.optJSONArray("cards") ?: JSONArray()),
            shouldShowAllTab = json.optBoolean("show_all_tab", false)
        )
    }
}
