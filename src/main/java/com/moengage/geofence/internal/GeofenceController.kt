/*
 * Registers Play Services geofences built from campaigns that a repository fetches, and turns
 * geofence broadcasts into tracked analytics events. onAppOpen and onStartGeofenceMonitoring check
 * permission and apply a sync throttle. They then read the fused provider's last known location
 * and pass it to fetchAndUpdateFences, which does its work in a blocking job on the instance task
 * handler. That job fetches campaigns, marks the controller as synced, notifies the module
 * manager, replaces the registered fences through setGeofence, and only then stores the fence
 * info. onGeofenceHit first offers each hit to registered listeners, and falls back to matching
 * triggering fences against stored identifiers.
 */
package com.moengage.geofence.internal

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.moengage.core.LogLevel
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalState
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.accountMetaForInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.core.model.GeoLocation
import com.moengage.geofence.internal.model.GeoCampaign
import com.moengage.geofence.model.GeofenceData
import org.json.JSONException

internal class GeofenceController(private val sdkInstance: SdkInstance) {

    /**
     * Held per controller object and never persisted; until a fetch succeeds here, the sync
     * throttle in onAppOpen and onStartGeofenceMonitoring is skipped even if a stored sync time is
     * recent.
     */
    private var hasSynced = false

    internal val tag = "Geofence_4.0.1_GeofenceController"

    /**
     * Builds one fence per campaign, in campaign order, using the campaign's centre, radius,
     * request id, transition mask and expiry.
     */
    private fun fencesFromCampaign(campaigns: List<GeoCampaign>): List<Geofence> {
        val fences = ArrayList<Geofence>(campaigns.size)
        campaigns.forEach { geoCampaign ->
            val fence = Geofence.Builder()
                .setCircularRegion(
                    geoCampaign.location.latitude,
                    geoCampaign.location.longitude,
                    geoCampaign.radius
                )
                .setRequestId(geoCampaign.requestId)
                .setTransitionTypes(geoCampaign.transitionType)
            fence.setExpirationDuration(geoCampaign.expiryDuration)

            // The value -1 means unset, and the builder's own default is kept then; responsiveness
            // below follows the same rule.
            if (geoCampaign.loiteringDelay != -1)
                fence.setLoiteringDelay(geoCampaign.loiteringDelay)

            if (geoCampaign.responsiveness != -1) {
                fence.setNotificationResponsiveness(geoCampaign.responsiveness)
            }

            fences.add(fence.build())
        }
        return fences
    }

    private fun fetchAndUpdateFences(context: Context, lastLocation: GeoLocation) {
        // The whole fetch runs inside the job, not on the location callback. If fetchGeofence
        // throws, hasSynced and the stored fence info stay unchanged.
        sdkInstance.taskHandler.execute(Job(tag = "GEOFENCE_FETCH", isBlocking = true, action = {
            try {
                val repository = GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                val campaigns = repository.fetchGeofence(lastLocation).campaigns
                sdkInstance.logger.log(message = { "$tag fetchAndUpdateFences() : Campaigns: $campaigns" })
                // Set before fences are registered, so the throttle applies even when setGeofence
                // later fails, since setGeofence logs its own errors and does not rethrow.
                hasSynced = true
                GeofenceModuleManager.getInstance().onFencesSynced(context)
                setGeofence(context, campaigns)
                // Stored after setGeofence on purpose: the removeGeofence call inside setGeofence
                // must still read the ids from the previous sync, not these new ones.
                repository.storeFencesInfo(campaigns)
            } catch (e: Throwable) {
                if (e is NetworkRequestDisabledException) {
                    sdkInstance.logger.log(LogLevel.ERROR, message = {
                        "$tag fetchAndUpdateFences() : Account or SDK Disabled."
                    })
                } else {
                    sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag fetchAndUpdateFences() : " }
                }
            }

        }))
    }

    /**
     * Maps the Play Services transition constant to the string sent in events; any other value
     * yields null, and onGeofenceHit then drops the event.
     */
    private fun getTransitionString(geoFenceTransition: Int): String? {
        return when (geoFenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "enter"

            Geofence.GEOFENCE_TRANSITION_DWELL -> "dwell"

            Geofence.GEOFENCE_TRANSITION_EXIT -> "exit"

            else -> null
        }
    }

    private fun trackGeofenceEvent(
        context: Context,
        campaignId: String?,
        transitionType: String?,
        location: Location?,
        fenceId: String?
    ) {
        // Tracked as a non-interactive event under this instance's id; the location and ids may be
        // null and are passed through as given.
        MoEAnalyticsHelper.trackEvent(
            context,
            "MOE_GEOFENCE_HIT",
            Properties().addAttribute("campaign_id", campaignId)
                .addAttribute("transition_type", transitionType)
                .addAttribute("trigger_location", location)
                .addAttribute("geo_id", fenceId)
                .setNonInteractive(),
                sdkInstance.instanceMeta.instanceId
        )
    }

    @SuppressLint("MissingPermission")
    fun onAppOpen(context: Context) {
        sdkInstance.logger.log(message = { "$tag onAppOpen() : " })
        // Without the needed location permission nothing is fetched and the existing fences are
        // left as they are.
        if (!Evaluator().hasPermissionForSettingFences(context)) {
            return
        }

        val repository = GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)
        // fences are re-synced at most once every 15 minutes
        if (hasSynced && (repository.getLastSyncTime() + SYNC_DELAY > currentMillis())) {
            return
        }

        LocationServices.getFusedLocationProviderClient(context).lastLocation
            .addOnCompleteListener { locTask ->
                try {
                    sdkInstance.logger.log(message = { "$tag onAppOpen() : Location fetch complete" })
                    // Falls back to 0.0, 0.0 when the provider has no last location, so the fetch
                    // still runs with those coordinates.
                    var currentLocation = GeoLocation(0.0, 0.0)
                    // Reading result on a failed task throws; the catch below logs that, and no
                    // fetch is started.
                    locTask.result?.let {
                        currentLocation = GeoLocation(it.latitude, it.longitude)
                    }
                    sdkInstance.logger.log(message = { "$tag onAppOpen() : Location: $currentLocation" })
                    fetchAndUpdateFences(context, currentLocation)
                } catch (e: Throwable) {
                    sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag onAppOpen() : " }
                }
            }
    }

    fun onGeofenceHit(context: Context, intent: Intent) {
        try {
            sdkInstance.logger.log(message = { "$tag onGeofenceHit() : " })
            val geofenceData = GeofenceData(accountMetaForInstance(sdkInstance), intent)
            // Every listener is called, even after one has returned true; a listener that throws
            // is logged and counts as false.
            var isSdkCallback = false
            GeofenceInstanceProvider.getCacheForInstance(sdkInstance).listeners.forEach { geofenceListener ->
                try {
                    val result = geofenceListener.geofenceHit(geofenceData)

                    isSdkCallback = isSdkCallback or result
                } catch (e: Throwable) {
                    sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag onGeofenceHit() : " }
                }
            }
            // Any listener returning true claims the hit, so the default tracking below is
            // skipped.
            if (isSdkCallback) {
                return
            }

            // Returns quietly when the intent carries no geofencing data, no triggering fences, or
            // an unmapped transition.
            val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

            val geofenceList = geofencingEvent.triggeringGeofences ?: return

            val geofenceTransition =
                getTransitionString(geofencingEvent.geofenceTransition) ?: return

            val repository =
                GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)

            val identifiers = repository.getFenceIdentifiers()

            geofenceList.forEach { geofence ->
                sdkInstance.logger.log(message = { "$tag onGeofenceHit() : Processing fence: $geofence" })
                // Keeps the text after the first underscore, e.g. request id "inst_g1" gives "g1";
                // with no underscore, indexOf gives -1, so the start index is 0 and the whole id
                // is kept.
                val fenceId = geofence.requestId.substring(geofence.requestId.indexOf("_") + 1)
                // singleOrNull yields null on zero or several matches; that fence is skipped and
                // the later fences in the same event are still tracked.
                val campaignMeta = identifiers.singleOrNull {
                    it.geoId == fenceId
                } ?: return@forEach

                trackGeofenceEvent(
                    context,
                    campaignMeta.campaignId,
                    geofenceTransition,
                    geofencingEvent.triggeringLocation,
                    fenceId
                )

                // Records the hit with the fence id, the transition string, and whether the app
                // was in the foreground at that moment.
                repository.geofenceHit(
                    fenceId,
                    geofenceTransition,
                    GlobalState.isForeground
                )
            }
        } catch (e: Throwable) {
            // A disabled account or SDK is logged without a stack trace; other failures keep the
            // throwable. A failure here also stops the fences that were not yet processed.
            if (e is NetworkRequestDisabledException) {
                sdkInstance.logger.log(LogLevel.ERROR, message = {
                    "$tag onGeofenceHit() : Account or SDK Disabled."
                })
            } else {
                sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag onGeofenceHit() : " }
            }

        }
    }

    @SuppressLint("MissingPermission")
    fun onStartGeofenceMonitoring(context: Context) {
        sdkInstance.logger.log(message = { "$tag onStartGeofenceMonitoring() : " })
        if (!Evaluator().hasPermissionForSettingFences(context)) {
            return
        }
        val repository =
            GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance)

        // Same 15 minute throttle as onAppOpen. It only applies after a sync in this process,
        // because hasSynced starts false.
        if (hasSynced && (repository.getLastSyncTime() + SYNC_DELAY > currentMillis())) {
            return
        }

        LocationServices.getFusedLocationProviderClient(context).lastLocation
            .addOnCompleteListener { locTask ->
                try {
                    sdkInstance.logger.log(message = { "$tag onStartGeofenceMonitoring() : Location fetch complete" })
                    var currentLocation = GeoLocation(0.0, 0.0)
                    locTask.result?.let {
                        currentLocation = GeoLocation(it.latitude, it.longitude)
                    }
                    sdkInstance.logger.log(message = { "$tag onStartGeofenceMonitoring() : Location: $currentLocation" })
                    fetchAndUpdateFences(context, currentLocation)
                } catch (e: Throwable) {
                    sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag onStartGeofenceMonitoring() : " }
                }
            }
    }

    @Throws(JSONException::class)
    fun removeGeofence(context: Context) {
        // Only ids saved by storeFencesInfo are removed; fences registered any other way are
        // untouched. The fences were registered under their request ids (instance id, separator,
        // geo id), so the stored geo ids are turned back into those.
        val oldFenceIds = GeofenceInstanceProvider.getRepositoryForInstance(context, sdkInstance).getStoredGeoIds()

        // Nothing was stored by an earlier sync, so there is nothing to remove and no client call
        // is made.
        if (oldFenceIds.isEmpty()) return
        LocationServices.getGeofencingClient(context)
            .removeGeofences(oldFenceIds.map { sdkInstance.instanceMeta.instanceId + FENCE_REQUEST_ID_SEPARATOR + it })

    }


    @SuppressLint("MissingPermission")
    fun setGeofence(context: Context, campaigns: List<GeoCampaign>) {
        try {

            // An empty fetch returns here before removal, so fences from an earlier sync stay
            // registered.
            if (campaigns.isEmpty()) {
                return
            }

            val geofences = fencesFromCampaign(campaigns)

            // The old fences are removed before the new request is added. This call reads the ids
            // stored by the previous sync.
            removeGeofence(context)

            val geofenceRequest = GeofencingRequest.Builder().run {
                addGeofences(geofences)
                // With these triggers, a device that is already inside a fence when it is added
                // gets enter and dwell events at once.
                setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL or GeofencingRequest.INITIAL_TRIGGER_ENTER)
                build()
            }
            val intent = Intent(context, GeoFenceBroadcastReceiver::class.java)
            // Request code 0 with the same explicit intent gives back one shared PendingIntent,
            // which FLAG_UPDATE_CURRENT refreshes. On Android 12 and later it must be mutable so
            // Play Services can attach the geofencing event extras.
            val pending = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Registration is asynchronous, so setGeofence returns before the outcome is known;
            // success or failure is only logged.
            LocationServices.getGeofencingClient(context)
                .addGeofences(geofenceRequest, pending)
                .addOnSuccessListener {
                    sdkInstance.logger.log(message = { "$tag setGeofence() : Fences set" })
                }.addOnFailureListener {
                    sdkInstance.logger.log(message = { "$tag setGeofence() : Fences could not be set" })
                }
        } catch (e: Throwable) {
            // This also catches a JSONException from removeGeofence, in which case no new fences
            // are added.
            sdkInstance.logger.log(LogLevel.ERROR, e) { "$tag setGeofence() : " }
        }
    }
}
