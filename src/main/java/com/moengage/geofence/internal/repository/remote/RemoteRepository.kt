package com.moengage.geofence.internal.repository.remote

import com.moengage.core.internal.model.NetworkResult
import com.moengage.geofence.internal.model.GeofenceFetchRequest
import com.moengage.geofence.internal.model.GeofenceHitRequest

internal interface RemoteRepository {
    /**
     * A success carries the CampaignData of the fences around the request's location.
     */
    fun fetchGeofence(request: GeofenceFetchRequest): NetworkResult

    /**
     * In RemoteRepositoryImpl a success of a hit carries the raw response body, and a failure
     * carries the HTTP code.
     */
    fun geofenceHit(request: GeofenceHitRequest): NetworkResult
}
