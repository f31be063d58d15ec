// Stand-in for the com.moengage.core SDK (not served by any registry): event tracking. Events are
// kept on the SDK instance of the app id, in the order they were tracked.
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.Properties
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.model.Event

object MoEAnalyticsHelper {
    fun trackEvent(context: Context, eventName: String, properties: Properties, appId: String) {
        val instance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        instance.logger.log { "trackEvent() : $eventName ${properties.attributes}" }
        synchronized(instance.trackedEvents) {
            instance.trackedEvents.add(Event(eventName, properties.attributes.toMap(), properties.isInteractive))
        }
    }
}
