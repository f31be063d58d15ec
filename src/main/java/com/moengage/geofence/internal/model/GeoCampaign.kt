/*
 * Describes one geofence campaign: which transition to watch, the centre location and radius, the
 * expiry, loitering and responsiveness values, and the ids that tie the fence back to its geo
 * area, its campaign and its request. toString lists every field, and the three ids are quoted.
 */
package com.moengage.geofence.internal.model

import com.moengage.core.model.GeoLocation

class GeoCampaign(
    val transitionType: Int,
    val location: GeoLocation,
    val radius: Float,
    val expiryDuration: Long,
    val loiteringDelay: Int,
    val responsiveness: Int,
    val geoId: String,
    val campaignId: String,
    val requestId: String
) {
    override fun toString(): String {
        return "GeoCampaign(" +
                "transitionType=$transitionType, " +
                "location=$location, " +
                "radius=$radius, " +
                "expiryDuration=$expiryDuration, " +
                "loiteringDelay=$loiteringDelay, " +
                "responsiveness=$responsiveness, " +
                "geoId='$geoId', " +
                "campaignId='$campaignId', " +
                "requestId='$requestId'" +
                ")"
    }
}
