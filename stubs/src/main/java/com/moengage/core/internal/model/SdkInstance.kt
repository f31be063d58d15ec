// Stand-in for the com.moengage.core SDK (not served by any registry): one SDK instance per app id,
// with its settings, remote config, logger, background task handler and tracked events.
package com.moengage.core.internal.model

import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger

class InstanceMeta(val instanceId: String, val isDefaultInstance: Boolean)

/** The settings the app initialises the SDK with; [baseUrl] is where the SDK's API requests go. */
class InitConfig(val appId: String, val baseUrl: String)

class ModuleStatus(var isCardsEnabled: Boolean = true, var isGeofenceEnabled: Boolean = true)

/** Config the server can change; every feature is on until it says otherwise. */
class RemoteConfig(var isAppEnabled: Boolean = true, val moduleStatus: ModuleStatus = ModuleStatus())

class Event(val name: String, val attributes: Map<String, Any?>, val isInteractive: Boolean)

class SdkInstance(val instanceMeta: InstanceMeta, val initConfig: InitConfig) {
    val remoteConfig = RemoteConfig()
    val logger = Logger("MoEngage_${instanceMeta.instanceId}")
    val taskHandler = TaskHandler(logger)
    val trackedEvents = mutableListOf<Event>()
}

class SdkStatus(val isEnabled: Boolean)

class PushTokens(val fcmToken: String)

/** Plain stand-in for the API sign-in handler (not rebuilt here). */
class AuthorizationHandler
