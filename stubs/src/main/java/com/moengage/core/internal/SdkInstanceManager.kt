// Stand-in for the com.moengage.core SDK (not served by any registry): the initialised instances.
package com.moengage.core.internal

import com.moengage.core.internal.model.SdkInstance

object SdkInstanceManager {
    private val instances = linkedMapOf<String, SdkInstance>()

    /** An app has one default instance: a new default one takes the place of the old. */
    @Synchronized
    fun addInstance(sdkInstance: SdkInstance) {
        if (sdkInstance.instanceMeta.isDefaultInstance) instances.values.removeAll { it.instanceMeta.isDefaultInstance }
        instances[sdkInstance.instanceMeta.instanceId] = sdkInstance
    }

    @Synchronized
    fun getDefaultInstance(): SdkInstance? = instances.values.firstOrNull { it.instanceMeta.isDefaultInstance }

    @Synchronized
    fun getInstanceForAppId(appId: String): SdkInstance? = instances[appId]

    /** The instance of the app id, or the default instance when no app id is given. */
    fun getSdkInstance(appId: String?): SdkInstance? = if (appId == null) getDefaultInstance() else getInstanceForAppId(appId)

    @Synchronized
    fun getAllInstances(): Map<String, SdkInstance> = LinkedHashMap(instances)
}
