package com.moengage.geofence.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the transitions of the fences the SDK registered.
 */
class GeoFenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        GeofenceModuleManager.getInstance().onGeofenceHit(context, intent)
    }
}
