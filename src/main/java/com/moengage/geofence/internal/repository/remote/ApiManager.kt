/*
 * Builds the JSON bodies for the two geofence calls and posts them with a new RestClient for each
 * call. It returns the raw Response, and the caller checks whether it succeeded. Errors thrown by
 * RestClient are not caught here, so RemoteRepositoryImpl wraps both calls in try and turns them
 * into failures.
 */
package com.moengage.geofence.internal.repository.remote

import com.moengage.core.internal.model.AuthorizationHandler
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.rest.Response
import com.moengage.core.internal.rest.RestClient
import com.moengage.geofence.internal.model.GeofenceFetchRequest
import com.moengage.geofence.internal.model.GeofenceHitRequest
import org.json.JSONObject

/**
 * Sends the geofence requests to the instance's API base URL.
 */
internal class ApiManager(
    private val sdkInstance: SdkInstance,
    private val authorizationHandler: AuthorizationHandler
) {

    /**
     * The location goes to the server as two separate numbers, lat and lng.
     */
    fun fetchGeofence(request: GeofenceFetchRequest): Response {
        val body = JSONObject()
            .put("unique_id", request.uniqueId)
            .put("lat", request.location.latitude)
            .put("lng", request.location.longitude)
            .put("is_foreground", request.isForeground)
        return RestClient(sdkInstance).execute("POST", "v1/geoFences", body)
    }

    /**
     * Reports one fence transition to the server, naming the fence by its geo id and giving the
     * transition type and the push id.
     */
    fun geofenceHit(request: GeofenceHitRequest): Response {
        val body = JSONObject()
            .put("unique_id", request.uniqueId)
            .put("geo_id", request.geoId)
            .put("transition_type", request.transitionType)
            .put("is_foreground", request.isForeground)
            .put("push_id", request.pushId)
        return RestClient(sdkInstance).execute("POST", "v1/geoFenceHit", body)
    }
}
