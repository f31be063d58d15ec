// Stand-in for the com.moengage.core SDK (not served by any registry): small core helpers.
package com.moengage.core.internal.utils

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.model.AccountMeta
import java.util.UUID

object CoreUtils {
    fun accountMetaForInstance(sdkInstance: SdkInstance): AccountMeta = AccountMeta(sdkInstance.instanceMeta.instanceId)

    fun getRequestId(): String = UUID.randomUUID().toString()
}

fun accountMetaForInstance(sdkInstance: SdkInstance): AccountMeta = CoreUtils.accountMetaForInstance(sdkInstance)

fun getApplicationContext(context: Context): Context = context.applicationContext

fun currentSeconds(): Long = System.currentTimeMillis() / 1000

fun currentMillis(): Long = System.currentTimeMillis()

/** The request fields of this device and account; the device's unique id is made once and kept. */
fun Context.getBaseRequest(sdkInstance: SdkInstance): BaseRequest {
    val preference = CoreInternalHelper.getDataAccessor(this, sdkInstance).getPreference()
    val uniqueId = preference.getString("moe_unique_id", null)
        ?: UUID.randomUUID().toString().also { preference.putString("moe_unique_id", it) }
    return BaseRequest(sdkInstance.instanceMeta.instanceId, uniqueId)
}
