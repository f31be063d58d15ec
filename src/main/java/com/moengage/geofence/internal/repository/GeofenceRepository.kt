/*
 * Puts the local and remote geofence repositories behind one object by delegation, so callers can
 * read stored geofence state and call the server through a single type. Each network call first
 * checks that the module is enabled: SDK status, the app and geofence remote-config flags, the
 * locally stored sync flag and storage/API permission must all be true. A successful fetch records
 * the sync time, and fetched campaigns are saved as geoId/campaignId pairs whose geoIds can be
 * read back later. Fetch problems reach the caller as exceptions, while hit reporting logs and
 * swallows every error.
 */
package com.moengage.geofence.internal.repository

import com.moengage.core.MoEAppStateHelper
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.exception.NetworkRequestFailedException
import com.moengage.core.internal.global.GlobalState
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.currentMillis
import com.moengage.core.model.GeoLocation
import com.moengage.geofence.internal.model.CampaignData
import com.moengage.geofence.internal.model.GeoCampaign
import com.moengage.geofence.internal.model.GeofenceFetchRequest
import com.moengage.geofence.internal.model.GeofenceHitRequest
import com.moengage.geofence.internal.model.GeofenceIdentifiers
import com.moengage.geofence.internal.repository.local.LocalRepository
import com.moengage.geofence.internal.repository.remote.RemoteRepository

internal class GeofenceRepository(
    private val remoteRepository: RemoteRepository,
    private val localRepository: LocalRepository,
    private val sdkInstance: SdkInstance
) : LocalRepository by localRepository, RemoteRepository by remoteRepository {

    private val tag = "Geofence_4.0.1_GeofenceRepository"

    /**
     * Recomputed on every read, so a new remote config or a call to storeIsGeofenceSyncEnabled
     * takes effect on the next request; && stops at the first false check.
     */
    private val isModuleEnabled: Boolean
        get() = isSdkEnabled()
            && sdkInstance.remoteConfig.isAppEnabled
            && sdkInstance.remoteConfig.moduleStatus.isGeofenceEnabled
            && canSync()
            && isStorageAndAPICallEnabled()

    fun canSync(): Boolean {
        return isGeofenceSyncEnabled()
    }

    fun fetchGeofence(lastKnownLocation: GeoLocation): CampaignData {
        if (!isModuleEnabled) {
            throw NetworkRequestDisabledException(
                "Account/SDK disabled"
            )
        }
        // The request combines the common base request, the caller's location and whether the app
        // is in the foreground right now.
        val response = remoteRepository.fetchGeofence(
            GeofenceFetchRequest(
                request = baseRequest(),
                location = lastKnownLocation,
                isForeground = GlobalState.isForeground
            )
        )

        return when (response) {
            is ResultSuccess -> {
                // The time is stored only on success, so after a failed fetch getLastSyncTime
                // still returns the previous value.
                storeLastSyncTime(currentMillis())
                response.data as CampaignData
            }

            is ResultFailure -> {
                // The failure's details are not passed on; the caller sees only this exception.
                throw NetworkRequestFailedException("API Sync failed")
            }
        }
    }

    fun getStoredGeoIds(): List<String> {
        // Follows the order of the stored identifiers and is empty when none are stored.
        return getFenceIdentifiers().map { it.geoId }
    }

    fun storeFencesInfo(campaigns: List<GeoCampaign>) {
        val identifiers = campaigns.map {
            GeofenceIdentifiers(it.geoId, it.campaignId)
        }
        // Sends the whole list in one call rather than adding entries one at a time.
        storeFenceIdentifiers(identifiers)
    }

    /**
     * The caller supplies the foreground flag, and the app-background state from MoEAppStateHelper
     * is sent as a separate field.
     */
    fun geofenceHit(geoId: String, transitionType: String, isForeground: Boolean) {
        try {
            if (!isModuleEnabled) {
                throw NetworkRequestDisabledException(
                    "Account/SDK disabled"
                )
            }

            remoteRepository.geofenceHit(
                GeofenceHitRequest(
                    baseRequest(),
                    isForeground,
                    transitionType,
                    geoId,
                    getPushId(),
                    MoEAppStateHelper.isAppBackground()
                )
            )
        } catch (t: Throwable) {
            // Logs at level 1 with the throwable; the disabled-module exception also ends up here,
            // so a hit reported while the module is disabled is dropped without reaching the
            // caller.
            sdkInstance.logger.log(
                1,
                t
            ) {
                "$tag geofenceHit() : "
            }
        }
    }
}
