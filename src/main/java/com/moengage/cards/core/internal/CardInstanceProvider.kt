/*
 * Hands out one card cache, controller and repository for each SDK instance, keyed by the instance
 * id and made on the first request for that id. Each map is guarded by its own lock, so threads
 * asking at once for the same instance share one object rather than racing to make two. Entries
 * are never removed, so the controller and repository, once made, keep serving every later call
 * for that instance.
 */
package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.cards.core.internal.repository.CardCache
import com.moengage.cards.core.internal.repository.CardRepository
import com.moengage.cards.core.internal.repository.local.LocalRepositoryImpl
import com.moengage.cards.core.internal.repository.remote.RemoteRepositoryImpl
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance

/**
 * One cache, controller and repository per SDK instance, kept for the life of the process.
 */
internal object CardInstanceProvider {

    private val caches = mutableMapOf<String, CardCache>()
    private val controllers = mutableMapOf<String, CardController>()
    private val repositories = mutableMapOf<String, CardRepository>()

    /**
     * Locking on the map makes the check and the insert of getOrPut one step for each caller.
     */
    fun getCacheForInstance(sdkInstance: SdkInstance): CardCache = synchronized(caches) {
        caches.getOrPut(sdkInstance.instanceMeta.instanceId) { CardCache() }
    }

    fun getControllerForInstance(sdkInstance: SdkInstance): CardController = synchronized(controllers) {
        controllers.getOrPut(sdkInstance.instanceMeta.instanceId) { CardController(sdkInstance) }
    }

    /**
     * Only the first call for an instance uses its context, and later calls get the stored
     * repository whatever context they pass.
     */
    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): CardRepository = synchronized(repositories) {
        repositories.getOrPut(sdkInstance.instanceMeta.instanceId) {
            // The repository is held by the map with no end, so it keeps the application context
            // rather than the caller's context.
            val appContext = context.applicationContext
            CardRepository(
                RemoteRepositoryImpl(sdkInstance),
                LocalRepositoryImpl(appContext, CoreInternalHelper.getDataAccessor(appContext, sdkInstance), sdkInstance),
                sdkInstance
            )
        }
    }
}
