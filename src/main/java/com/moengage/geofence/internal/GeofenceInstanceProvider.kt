/*
 * Lazily creates and keeps one controller, one repository and one cache per SDK instance, each
 * keyed by the instance id from its meta. Each getter first reads its map without a lock. On a
 * miss it locks on this object's class, reads again, builds the object only if it is still absent,
 * and stores it, so creation for an id happens only inside the lock. The three maps are
 * independent, so a cache can exist for an instance before its controller or repository does.
 */
package com.moengage.geofence.internal

import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.getApplicationContext
import com.moengage.geofence.internal.repository.GeofenceRepository
import com.moengage.geofence.internal.repository.local.LocalRepositoryImpl
import com.moengage.geofence.internal.repository.remote.ApiManager
import com.moengage.geofence.internal.repository.remote.RemoteRepositoryImpl

internal object GeofenceInstanceProvider {
    private val moduleControllers = LinkedHashMap<String, GeofenceController>()

    private val repositories = LinkedHashMap<String, GeofenceRepository>()

    private val caches = LinkedHashMap<String, GeofenceCache>()

    fun getCacheForInstance(sdkInstance: SdkInstance): GeofenceCache {
        // A hit returns at once, so two calls with the same instance id return the same
        // GeofenceCache, while ids "A" and "B" get separate ones.
        var mCache = caches[sdkInstance.instanceMeta.instanceId]
        if (mCache == null) {
            synchronized(GeofenceInstanceProvider::class.java) {
                mCache = caches[sdkInstance.instanceMeta.instanceId]
                if (mCache == null) {
                    mCache = GeofenceCache()
                }
                // Stores the result whether it was newly built or found on the recheck; when it
                // was found, this puts the same object back.
                caches[sdkInstance.instanceMeta.instanceId] = mCache!!
            }
        }
        return mCache!!
    }

    fun getControllerForInstance(sdkInstance: SdkInstance): GeofenceController {
        var controller = moduleControllers[sdkInstance.instanceMeta.instanceId]
        if (controller == null) {
            synchronized(GeofenceInstanceProvider::class.java) {
                controller = moduleControllers[sdkInstance.instanceMeta.instanceId]
                if (controller == null) {
                    controller = GeofenceController(sdkInstance)
                }
                moduleControllers[sdkInstance.instanceMeta.instanceId] = controller!!
            }
        }
        return controller!!
    }

    fun getRepositoryForInstance(context: Context, sdkInstance: SdkInstance): GeofenceRepository {
        // Converted once and then passed to the authorization handler, the data accessor and the
        // local repository built below.
        val ctx = getApplicationContext(context)
        var repository = repositories[sdkInstance.instanceMeta.instanceId]
        if (repository == null) {
            synchronized(GeofenceInstanceProvider::class.java) {
                repository = repositories[sdkInstance.instanceMeta.instanceId]
                if (repository == null) {
                    // Wires a remote repository, backed by an API manager with this instance's
                    // authorization handler, and a local repository, backed by the instance's data
                    // accessor, into one GeofenceRepository for this instance.
                    repository = GeofenceRepository(
                        remoteRepository = RemoteRepositoryImpl(
                            sdkInstance = sdkInstance,
                            apiManager = ApiManager(
                                sdkInstance,
                                CoreInternalHelper.getAuthorizationHandlerInstance(
                                    ctx,
                                    sdkInstance
                                )
                            )
                        ),
                        localRepository = LocalRepositoryImpl(
                            context = ctx,
                            dataAccessor = CoreInternalHelper.getDataAccessor(ctx, sdkInstance),
                            sdkInstance = sdkInstance
                        ),
                        sdkInstance = sdkInstance
                    )
                }
                repositories[sdkInstance.instanceMeta.instanceId] = repository!!
            }
        }
        return repository!!
    }
}
