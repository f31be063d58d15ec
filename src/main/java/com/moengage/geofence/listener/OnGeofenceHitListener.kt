package com.moengage.geofence.listener

import com.moengage.geofence.model.GeofenceData

/**
 * Told of every geofence transition of its SDK instance.
 */
interface OnGeofenceHitListener {
    /**
     * @return true when the app has handled the hit, so the SDK neither tracks nor reports it.
     */
    fun geofenceHit(geofenceData: GeofenceData): Boolean
}
