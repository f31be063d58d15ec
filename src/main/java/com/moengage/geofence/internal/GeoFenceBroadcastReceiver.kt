package com.moengage.geofence.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.concurrent.thread

/**
 * Receives the transitions of the fences the SDK registered, and handles each off the main thread,
 * since a hit is sent to the server.
 */
class GeoFenceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // goAsync keeps the broadcast alive after onReceive returns, and finish sits in finally so
        // it runs even when handling the hit throws.
        val pendingResult = goAsync()
        thread {
            try {
                GeofenceModuleManager.getInstance().onGeofenceHit(context, intent)
            } finally {
                pendingResult.finish()
            }
        }
    }
}
