/*
 * Network request reporting a geofence transition with its geo id, push id and foreground state,
 * and whether the connection closes afterwards.
 */
package com.moengage.geofence.internal.model

import com.moengage.core.internal.model.network.BaseRequest

class GeofenceHitRequest(
    request: BaseRequest,
    val isForeground: Boolean,
    val transitionType: String,
    val geoId: String,
    val pushId: String,
    shouldCloseConnectionAfterRequest: Boolean
) : BaseRequest(request, shouldCloseConnectionAfterRequest)
