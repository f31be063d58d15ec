package com.moengage.geofence.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

internal class Evaluator {

    /**
     * Fences need the fine location permission and, from Android 10, the background one too.
     */
    fun hasPermissionForSettingFences(context: Context): Boolean {
        val granted = { permission: String ->
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }
        // Below Android 10 (Q) there is no background location permission to grant, so fine
        // location alone is enough there.
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
    }
}
