/*
 * Shared setup for the cards tests. cardJson builds a server card with one container holding a
 * text widget and a deep-link action, so tests vary only the id, category, update time and display
 * rules. CardsFixture starts a CoreApiServer holding the given cards and initialises an SDK
 * instance against it. It uses a new app id from a counter shared by all fixtures, so preferences
 * keyed by app id are not shared between tests.
 */
package com.moengage.cards.core

import android.app.Application
import android.os.Looper
import apiserver.CoreApiServer
import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.core.MoEngage
import com.moengage.core.internal.model.SdkInstance
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** A card in the JSON the API server sends. */
fun cardJson(id: String, category: String, updatedAt: Long = 100, display: JSONObject = JSONObject()): JSONObject =
    JSONObject().put("id", id).put("status", "show").put("category", category).put("updated_at", updatedAt)
        .put("meta_data", JSONObject().put("campaign_name", "campaign $id"))
        .put("display_controls", display)
        .put("template_data", JSONObject().put("type", "basic").put("containers", JSONArray().put(
            JSONObject().put("id", 1).put("type", "basic").put("style", JSONObject().put("bgColor", "#ffffff"))
                .put("widgets", JSONArray().put(JSONObject().put("id", 0).put("type", "text").put("content", "Title $id")))
                .put("actions", JSONArray().put(JSONObject().put("name", "navigate").put("value", "app://card/$id")
                    .put("type", "deepLink").put("kvPairs", JSONObject().put("k", "v"))))
        )))

private val appIds = AtomicInteger()

/** A started API server stand-in and an SDK instance (with a new app id) that talks to it. */
class CardsFixture(vararg cards: JSONObject) {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = CoreApiServer().apply { start(); cards.forEach { putCard(it) } }
    val sdk: SdkInstance = MoEngage.initialise(app, "cards-app-${appIds.incrementAndGet()}", server.baseUrl)
    val appId get() = sdk.instanceMeta.instanceId
    val syncs = mutableListOf<SyncCompleteData?>()
    val syncListener = object : SyncCompleteListener {
        override fun onSyncComplete(data: SyncCompleteData?) {
            syncs.add(data)
        }
    }

    /** Waits for the instance's background work, then runs what it posted to the main thread. */
    fun settle() {
        // Two rounds are run, so background work submitted by main-thread callbacks in the first
        // round is also drained.
        repeat(2) {
            val latch = CountDownLatch(1)
            // Waits up to 10 seconds for a marker task on the instance's task handler; a timeout
            // is ignored.
            sdk.taskHandler.submitRunnable { latch.countDown() }
            latch.await(10, TimeUnit.SECONDS)
            // Callbacks posted to Robolectric's main looper run only when it is idled, so
            // listeners fire here.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun refresh() {
        MoECardHelper.refreshCards(app, syncListener)
        settle()
    }

    fun events(name: String) = synchronized(sdk.trackedEvents) { sdk.trackedEvents.filter { it.name == name } }

    // Throws if no unique id is stored yet.
    fun uniqueId(): String = app.getSharedPreferences("pref_moe_$appId", 0).getString("moe_unique_id", null)!!
}
