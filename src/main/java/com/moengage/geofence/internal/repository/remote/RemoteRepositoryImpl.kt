/*
 * Turns ApiManager responses into NetworkResult values. A fetch success is parsed into
 * CampaignData, with one GeoCampaign for each entry of the response's fences array. A hit success
 * carries the response body text as it came. Any non-success response becomes a failure with its
 * code. Any thrown error, whether from the call or from parsing, is logged and becomes a failure
 * with no code.
 */
package com.moengage.geofence.internal.repository.remote

import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.model.GeoLocation
import com.moengage.geofence.internal.FENCE_REQUEST_ID_SEPARATOR
import com.moengage.geofence.internal.model.CampaignData
import com.moengage.geofence.internal.model.GeoCampaign
import com.moengage.geofence.internal.model.GeofenceFetchRequest
import com.moengage.geofence.internal.model.GeofenceHitRequest
import org.json.JSONObject

internal class RemoteRepositoryImpl(
    private val sdkInstance: SdkInstance,
    private val apiManager: ApiManager
) : RemoteRepository {

    private val tag = "Geofence_4.0.1_RemoteRepositoryImpl"

    override fun fetchGeofence(request: GeofenceFetchRequest): NetworkResult {
        return try {
            val response = apiManager.fetchGeofence(request)
            if (!response.isSuccess) return ResultFailure(response.code)
            // A body without a fences array, or any fence that fails to parse, throws and fails
            // the whole fetch, so no partial list is ever returned.
            val fences = JSONObject(response.body).getJSONArray("fences")
            ResultSuccess(CampaignData((0 until fences.length()).map { campaignFromJson(fences.getJSONObject(it)) }))
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag fetchGeofence() : " }
            ResultFailure()
        }
    }

    override fun geofenceHit(request: GeofenceHitRequest): NetworkResult {
        return try {
            val response = apiManager.geofenceHit(request)
            // The hit body is not parsed, so any body the server returns with a success counts as
            // a success.
            if (response.isSuccess) ResultSuccess(response.body) else ResultFailure(response.code)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag geofenceHit() : " }
            ResultFailure()
        }
    }

    /**
     * The request id is the instance id and the geo id, so a hit finds its instance and fence.
     */
    private fun campaignFromJson(json: JSONObject): GeoCampaign {
        val geoId = json.getString("geo_id")
        // Only loitering_delay and responsiveness are optional, defaulting to -1; any other
        // missing key throws.
        return GeoCampaign(
            transitionType = json.getInt("transition_type"),
            location = GeoLocation(json.getDouble("lat"), json.getDouble("lng")),
            radius = json.getDouble("radius").toFloat(),
            expiryDuration = json.getLong("expiry_duration"),
            loiteringDelay = json.optInt("loitering_delay", -1),
            responsiveness = json.optInt("responsiveness", -1),
            geoId = geoId,
            campaignId = json.getString("campaign_id"),
            requestId = sdkInstance.instanceMeta.instanceId + FENCE_REQUEST_ID_SEPARATOR + geoId
        )
    }
}
