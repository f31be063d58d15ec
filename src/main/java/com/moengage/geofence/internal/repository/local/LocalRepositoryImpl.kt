/*
 * Stores local geofence state in the SDK's preferences and key-value store, and asks core helpers
 * for the base request, push token and SDK status. The sync flag and the last sync time are
 * preference entries that read as false and 0 until they are written. Fence identifiers are saved
 * as one JSON object under a single key: each geoId is a property name and its campaignId is the
 * value, so storing and reading both go through that object.
 */
package com.moengage.geofence.internal.repository.local

import android.content.Context

import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.getBaseRequest
import com.moengage.geofence.internal.model.GeofenceIdentifiers

import org.json.JSONObject

/**
 * With false as the default, sync stays off until storeIsGeofenceSyncEnabled(true) is called, and
 * until then GeofenceRepository's module check fails.
 */
const val DEFAULT_IS_GEO_SYNC_ENABLED = false
/**
 * A value of 0 means no sync has been recorded.
 */
const val DEFAULT_LAST_SYNC_TIME = 0L
private const val PREF_KEY_GEO_FENCE_LIST = "geo_list"
private const val PREF_KEY_IS_SYNC_ENABLED = "is_geo_sync_enabled"
private const val PREF_KEY_LAST_SYNC_TIME = "last_geo_sync_time"

internal class LocalRepositoryImpl(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
) : LocalRepository {
    override fun baseRequest(): BaseRequest {
        return context.getBaseRequest(sdkInstance)
    }

    override fun getPushId(): String {
        // Only the FCM token field of the core push tokens is returned.
        return CoreInternalHelper.getPushTokens(context, sdkInstance).fcmToken
    }

    override fun isSdkEnabled(): Boolean {
        return CoreInternalHelper.getSdkStatus(context, sdkInstance).isEnabled
    }

    override fun isStorageAndAPICallEnabled(): Boolean {
        return CoreInternalHelper.isStorageAndAPICallEnabled(context, sdkInstance)
    }

    override fun isGeofenceSyncEnabled(): Boolean {
        return dataAccessor.getPreference().getBoolean(PREF_KEY_IS_SYNC_ENABLED, DEFAULT_IS_GEO_SYNC_ENABLED)
    }

    override fun getFenceIdentifiers(): List<GeofenceIdentifiers> {
        // If nothing is stored, the result is an empty list; text that is not valid JSON makes the
        // JSONObject constructor throw JSONException.
        val entity = dataAccessor.getKeyValueStore().get(PREF_KEY_GEO_FENCE_LIST) ?: return emptyList()
        val json = JSONObject(entity.value)
        val result = mutableListOf<GeofenceIdentifiers>()
        for (index in 0 until json.length()) {
            json.keys()
        }
        // Each property becomes one identifier: {"g1":"c1","g2":"c2"} yields g1→c1 and g2→c2, in
        // the order the keys iterator returns them.
        for (key in json.keys()) {
            val value: String = json.getString(key)
            result.add(
                GeofenceIdentifiers(
                    geoId = key,
                    campaignId = value
                )
            )
        }

        return result
    }

    override fun getLastSyncTime(): Long {
        return dataAccessor.getPreference().getLong(PREF_KEY_LAST_SYNC_TIME, DEFAULT_LAST_SYNC_TIME)
    }

    /**
     * JSONObject.put overwrites a repeated key, so [(g1,c1),(g1,c2)] is stored as {"g1":"c2"}. An
     * empty list is stored as "{}", which reads back as an empty list.
     */
    override fun storeFenceIdentifiers(identifiers: List<GeofenceIdentifiers>) {
        val json = JSONObject()
        identifiers.forEach {
            json.put(it.geoId, it.campaignId)
        }
        dataAccessor.getKeyValueStore().put(PREF_KEY_GEO_FENCE_LIST, json.toString())
    }

    override fun storeIsGeofenceSyncEnabled(isGeofenceSyncEnabled: Boolean) {
        dataAccessor.getPreference().putBoolean(PREF_KEY_IS_SYNC_ENABLED, isGeofenceSyncEnabled)
    }

    /**
     * GeofenceRepository calls this with currentMillis() after a successful fetch.
     */
    override fun storeLastSyncTime(lastSyncTime: Long) {
        dataAccessor.getPreference().putLong(PREF_KEY_LAST_SYNC_TIME, lastSyncTime)
    }
}
