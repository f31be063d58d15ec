package com.moengage.geofence.internal.repository.local

import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.geofence.internal.model.GeofenceIdentifiers

/**
 * The geofence state kept on the device and what the core knows of it.
 */
internal interface LocalRepository {
    fun baseRequest(): BaseRequest

    fun getPushId(): String

    fun isSdkEnabled(): Boolean

    fun isStorageAndAPICallEnabled(): Boolean

    fun isGeofenceSyncEnabled(): Boolean

    fun getFenceIdentifiers(): List<GeofenceIdentifiers>

    fun getLastSyncTime(): Long

    fun storeFenceIdentifiers(identifiers: List<GeofenceIdentifiers>)

    fun storeIsGeofenceSyncEnabled(isGeofenceSyncEnabled: Boolean)

    /**
     * Pairs with getLastSyncTime, which reads back the value stored here.
     */
    fun storeLastSyncTime(lastSyncTime: Long)
}
