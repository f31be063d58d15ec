/*
 * Pairs a geofence's geo id with its campaign id.
 */
package com.moengage.geofence.internal.model

internal class GeofenceIdentifiers(
    val geoId: String,
    val campaignId: String
)
