// Stand-in for the com.moengage.core SDK (not served by any registry): per-instance storage and status.
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.database.KeyValueStore
import com.moengage.core.internal.model.database.PreferenceStore
import com.moengage.core.internal.model.PushTokens
import com.moengage.core.internal.model.AuthorizationHandler
import com.moengage.core.internal.storage.database.DbAdapter

object CoreInternalHelper {
    private val accessors = mutableMapOf<String, DataAccessor>()

    @Synchronized
    fun getDataAccessor(context: Context, sdkInstance: SdkInstance): DataAccessor {
        val appId = sdkInstance.instanceMeta.instanceId
        return accessors.getOrPut(appId) {
            DataAccessor(
                PreferenceStore(context.getSharedPreferences("pref_moe_$appId", Context.MODE_PRIVATE)),
                KeyValueStore(context.getSharedPreferences("kv_moe_$appId", Context.MODE_PRIVATE)),
                DbAdapter(context.applicationContext, "moe_$appId.db")
            )
        }
    }

    /** The SDK stays enabled until the app disables it (pref "sdk_enabled"). */
    fun getSdkStatus(context: Context, sdkInstance: SdkInstance): SdkStatus =
        SdkStatus(getDataAccessor(context, sdkInstance).getPreference().getBoolean("sdk_enabled", true))

    /** The push token the push modules stored for this instance (pref "push_token_fcm"). */
    fun getPushTokens(context: Context, sdkInstance: SdkInstance): PushTokens =
        PushTokens(getDataAccessor(context, sdkInstance).getPreference().getString("push_token_fcm", "") ?: "")

    /** Sign-in to the API is not rebuilt here: a plain stand-in with nothing to hand out. */
    fun getAuthorizationHandlerInstance(context: Context, sdkInstance: SdkInstance) = AuthorizationHandler()

    fun isStorageAndAPICallEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        getSdkStatus(context, sdkInstance).isEnabled && sdkInstance.remoteConfig.isAppEnabled
}
