/*
 * Holds hit listeners in a set, so re-adding one is ignored.
 */
package com.moengage.geofence.internal

import com.moengage.geofence.listener.OnGeofenceHitListener

internal class GeofenceCache {
    val listeners: MutableSet<OnGeofenceHitListener> = mutableSetOf()
}
