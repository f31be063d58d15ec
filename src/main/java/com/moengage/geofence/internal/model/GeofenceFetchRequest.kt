/*
 * Network request to fetch geofences for a location, flagged foreground or background.
 */
package com.moengage.geofence.internal.model

import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.model.GeoLocation

class GeofenceFetchRequest(
    request: BaseRequest,
    val location: GeoLocation,
    val isForeground: Boolean
) : BaseRequest(request)
