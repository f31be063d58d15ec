/*
 * Routes geofence events across SDK instances so that the instance whose repository has geofence
 * sync enabled is the one that acts on them. A lazily created singleton finds that instance by
 * scanning every instance's repository flag under a class-wide lock. App opens and geofence hits
 * go to that instance's controller only when its repository allows syncing, while a fence sync
 * clears geofences through every instance's controller. Starting and stopping monitoring run as
 * jobs on the instance's task handler, and they change the enabled flag before the controller is
 * told to start.
 */
package com.moengage.geofence.internal

import android.content.Context
import android.content.Intent

import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance

import org.json.JSONException

internal class GeofenceModuleManager {

    /**
     * Prefix for every log message written by this class.
     */
    private val tag = "Geofence_4.0.1_GeofenceManager"

    companion object {
        private var instance: GeofenceModuleManager? = null

        /**
         * Double-checked creation: the first null check avoids the lock on later calls, and the
         * second check inside the lock keeps two racing callers from building two managers.
         */
        fun getInstance(): GeofenceModuleManager {
            return instance ?: synchronized(GeofenceModuleManager::class.java) {
                return instance ?: GeofenceModuleManager().also { instance = it }
            }
        }
    }

    fun onAppOpen(context: Context, sdkInstance: SdkInstance) {
        // Returns early when no instance has sync enabled.
        val geofenceEnabledInstance = getGeofenceInstance(context) ?: return
        // geofence sync should only be enabled for a single instance.
        if (geofenceEnabledInstance.instanceMeta.instanceId != sdkInstance.instanceMeta.instanceId)
            return

        // The ids match here, so this checks the enabled instance's own repository.
        if (GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance).canSync()) {
            GeofenceInstanceProvider.getControllerForInstance(geofenceEnabledInstance)
                .onAppOpen(context)
        }
    }

    @Throws(JSONException::class)
    fun onFencesSynced(context: Context) {
        // Geofences are removed for every instance, not only the enabled one.
        for (instance in SdkInstanceManager.getAllInstances().values) {
            GeofenceInstanceProvider.getControllerForInstance(instance)
                .removeGeofence(context)
        }
    }

    /**
     * Returns the first instance, in the map's iteration order, whose repository reports sync
     * enabled, or null if none does; the lock shares the singleton's class monitor.
     */
    private fun getGeofenceInstance(context: Context): SdkInstance? {
        synchronized(GeofenceModuleManager::class.java) {
            for (instance in SdkInstanceManager.getAllInstances().values) {
                if (GeofenceInstanceProvider.getRepositoryForInstance(context, instance)
                        .isGeofenceSyncEnabled()
                ) {
                    return instance
                }
            }
            return null
        }
    }

    fun onGeofenceHit(context: Context, intent: Intent) {
        try {
            val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return
            if (geofencingEvent.hasError()) {
                Logger.print {
                    "$tag onGeofenceHit() : Received geofence transition intent with error: ${
                        GeofenceStatusCodes.getStatusCodeString(
                            geofencingEvent.errorCode
                        )
                    }"
                }
                return
            }

            // Only the first triggering geofence is used; a null list ends the method below, and
            // an empty list throws inside get(0), which the catch block logs.
            val geofence = geofencingEvent.triggeringGeofences?.get(0)

            val requestId = geofence?.requestId ?: return
            // The request id is expected as "<instanceId>_<rest>", so "abc_geo1" gives "abc"; an
            // id without "_" makes indexOf return -1, substring throws, and the catch block logs
            // it.
            val sdkInstanceId: String = requestId.substring(0, requestId.indexOf("_"))
            if (sdkInstanceId.isBlank()) {
                return
            }

            // The event is handled by the sync-enabled instance, whatever prefix the request id
            // carries.
            val geofenceEnabledInstance = getGeofenceInstance(context) ?: return

            if (GeofenceInstanceProvider.getRepositoryForInstance(context, geofenceEnabledInstance)
                    .canSync()
            ) {
                GeofenceInstanceProvider.getControllerForInstance(geofenceEnabledInstance)
                    .onGeofenceHit(context, intent)
            }
        } catch (e: Throwable) {
            Logger.print(Logger.ERROR, e) { "$tag onGeofenceHit() : " }
        }
    }

    fun onStartGeofenceMonitoring(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.taskHandler.execute(
            Job("GEOFENCE_ENABLE", true) {
                try {
                    val geofenceEnabledInstance = getGeofenceInstance(context)
                    if (geofenceEnabledInstance != null) {
                        // If this instance is already the enabled one, the job ends and the
                        // controller is not started again.
                        if (geofenceEnabledInstance.instanceMeta.instanceId
                            == sdkInstance.instanceMeta.instanceId
                        ) {
                            return@Job
                        } else {
                            // another instance was enabled, disable it.
                            GeofenceInstanceProvider.getRepositoryForInstance(
                                context,
                                geofenceEnabledInstance
                            ).storeIsGeofenceSyncEnabled(false)
                        }

                    }

                    // The other instance's flag is cleared first, so the next lookup finds this
                    // instance.
                    GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                        .storeIsGeofenceSyncEnabled(true)
                    GeofenceInstanceProvider.getControllerForInstance(sdkInstance)
                        .onStartGeofenceMonitoring(context)
                } catch (e: Throwable) {
                    Logger.print(Logger.ERROR, e) { "$tag onStartGeofencingMonitoring()" }
                }
            }
        )

    }

    fun onStopGeofenceMonitoring(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.taskHandler.execute(
            Job("GEOFENCE_DISABLE", true) {
                try {
                    sdkInstance.logger.log {
                        "$tag onStopGeofenceMonitoring() : "
                    }

                    // Stopping only clears the stored flag; the controller is not called here.
                    GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                        .storeIsGeofenceSyncEnabled(false)

                } catch (e: Throwable) {
                    Logger.print(Logger.ERROR, e) { "$tag onStopGeofenceMonitoring() : " }
                }
            }
        )
    }
}
