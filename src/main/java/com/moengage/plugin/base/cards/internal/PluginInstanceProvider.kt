/*
 * Hands out one CardsEventHandler per instance id. A lock-free map lookup comes first, and a
 * missing handler is created under a class-wide lock, so concurrent callers share one handler.
 */
package com.moengage.plugin.base.cards.internal

import java.util.concurrent.ConcurrentHashMap

object PluginInstanceProvider {

    val callbackCache: MutableMap<String, CardsEventHandler> = ConcurrentHashMap()

    fun getCardsEventHandlerForInstance(instanceId: String): CardsEventHandler {
        return callbackCache[instanceId] ?: synchronized(PluginInstanceProvider::class.java) {
            (callbackCache[instanceId] ?: CardsEventHandler()).also {
                callbackCache[instanceId] = it
            }
        }
    }
}
