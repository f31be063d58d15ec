/*
 * Robolectric tests of geofence monitoring against a CoreApiServer and the PlayServicesStandIn
 * object, which records registered fences and fires transitions. Each test serves three fences,
 * two next to the last known location and one far away, grants fine and background location, and
 * initialises a fresh SDK instance. The tests check which fences get registered, when the server
 * is asked again and what lands in preferences. They also check how a transition travels through
 * the listeners to the tracked event and the hit report.
 */
package com.moengage.geofence

import android.Manifest
import android.app.Application
import android.location.Location
import android.os.Looper
import apiserver.CoreApiServer
import com.google.android.gms.location.Geofence
import com.moengage.core.MoEngage
import com.moengage.core.internal.model.SdkInstance
import com.moengage.geofence.listener.OnGeofenceHitListener
import com.moengage.geofence.model.GeofenceData
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playservices.PlayServicesStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class MoEGeofenceHelperTest {

    companion object {
        /**
         * The counter is shared by all test instances, so every test gets its own app id and
         * preference files.
         */
        private val appIds = AtomicInteger()
    }

    private lateinit var app: Application
    private lateinit var server: CoreApiServer
    private lateinit var sdk: SdkInstance
    private val helper = MoEGeofenceHelper.getInstance()
    private val hits = mutableListOf<GeofenceData>()
    /**
     * The listener's return value; true consumes the hit, which keeps it from the server.
     */
    private var consume = false
    private val listener = object : OnGeofenceHitListener {
        override fun geofenceHit(geofenceData: GeofenceData): Boolean {
            hits.add(geofenceData)
            return consume
        }
    }

    private fun fence(geoId: String, lat: Double, lng: Double) = JSONObject().put("geo_id", geoId)
        .put("campaign_id", "campaign-$geoId").put("lat", lat).put("lng", lng).put("radius", 200)
        .put("transition_type", Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
        .put("expiry_duration", 3_600_000)

    private fun location(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        server = CoreApiServer().apply {
            start()
            putFence(fence("g1", 52.52, 13.40))
            putFence(fence("g2", 52.53, 13.41))
            putFence(fence("far", 48.85, 2.35))
        }
        PlayServicesStandIn.reset()
        // The device sits on g1's coordinates, with g2 0.01 degree off in each axis and far
        // several degrees away.
        PlayServicesStandIn.lastLocation = location(52.52, 13.40)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        sdk = MoEngage.initialise(app, "geo-app-${appIds.incrementAndGet()}", server.baseUrl)
    }

    @After
    fun stop() {
        // The helper is a shared singleton, so monitoring is stopped after every test.
        helper.stopGeofenceMonitoring(app)
        settle()
        server.stop()
    }

    /**
     * Three rounds of waiting on the task handler and idling the main looper let work passed
     * between them finish.
     */
    private fun settle() = repeat(3) {
        val latch = CountDownLatch(1)
        sdk.taskHandler.submitRunnable { latch.countDown() }
        latch.await(10, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds: a hit is handled off the main thread. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds and returns silently on timeout, leaving the
        // assertions that follow to fail.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun requestId(geoId: String) = sdk.instanceMeta.instanceId + "_" + geoId

    private fun fetches() = server.requests.count { it == "POST /v1/geoFences" }

    @Test
    fun startMonitoringRegistersTheFencesNearTheLastLocation() {
        helper.startGeofenceMonitoring(app)
        settle()
        assertEquals(setOf(requestId("g1"), requestId("g2")), PlayServicesStandIn.fences.keys)
        val prefs = app.getSharedPreferences("pref_moe_${sdk.instanceMeta.instanceId}", 0)
        // A sync stores its time in the instance's preferences and the geo id to campaign map as
        // JSON in a second preference file.
        assertTrue(prefs.getLong("last_geo_sync_time", 0) > 0)
        val stored = JSONObject(app.getSharedPreferences("kv_moe_${sdk.instanceMeta.instanceId}", 0).getString("geo_list", null)!!)
        assertEquals("campaign-g2", stored.getString("g2"))
    }

    @Test
    fun withoutLocationPermissionNothingIsFetched() {
        // Denying only background location is enough: no fetch reaches the server.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        helper.startGeofenceMonitoring(app, sdk.instanceMeta.instanceId)
        settle()
        assertEquals(0, fetches())
        assertTrue(PlayServicesStandIn.fences.isEmpty())
    }

    @Test
    fun noFenceNearTheDeviceRegistersNothing() {
        // At 0,0 no fence is near: the server is still asked once, nothing is registered, and the
        // stored map is an empty object.
        PlayServicesStandIn.lastLocation = location(0.0, 0.0)
        helper.startGeofenceMonitoring(app)
        settle()
        assertEquals(1, fetches())
        assertTrue(PlayServicesStandIn.fences.isEmpty())
        assertEquals("{}", app.getSharedPreferences("kv_moe_${sdk.instanceMeta.instanceId}", 0).getString("geo_list", null))
    }

    @Test
    fun appOpenResyncsAfterFifteenMinutesAndRemovesDroppedFences() {
        helper.startGeofenceMonitoring(app)
        settle()
        MoEngage.onAppOpen(app)
        settle()
        assertEquals(1, fetches())
        // The last sync is moved 16 minutes back and g2 is moved away, so the next app open
        // fetches again and unregisters g2, leaving g1.
        app.getSharedPreferences("pref_moe_${sdk.instanceMeta.instanceId}", 0).edit()
            .putLong("last_geo_sync_time", System.currentTimeMillis() - 16 * 60_000).commit()
        server.putFence(fence("g2", 48.0, 2.0))
        MoEngage.onAppOpen(app)
        settle()
        assertEquals(2, fetches())
        assertEquals(setOf(requestId("g1")), PlayServicesStandIn.fences.keys)
        // Once monitoring stops, even a zero sync time does not fetch on app open.
        helper.stopGeofenceMonitoring(app)
        settle()
        app.getSharedPreferences("pref_moe_${sdk.instanceMeta.instanceId}", 0).edit().putLong("last_geo_sync_time", 0).commit()
        MoEngage.onAppOpen(app)
        settle()
        assertEquals(2, fetches())
    }

    @Test
    fun aTransitionReachesTheListenersAndIsTrackedAndSentWhenNoneConsumesIt() {
        helper.addListener(listener)
        helper.startGeofenceMonitoring(app)
        settle()
        // The unconsumed enter at g2 reaches the listener, is tracked as a non-interactive event
        // and is reported to the server.
        PlayServicesStandIn.transition(Geofence.GEOFENCE_TRANSITION_ENTER, location(52.53, 13.41), requestId("g2"))
        // The hit is handled off the main thread, so the test polls for the report.
        await { server.geofenceHits.isNotEmpty() }
        assertEquals(sdk.instanceMeta.instanceId, hits.single().accountMeta.appId)
        val event = sdk.trackedEvents.single { it.name == "MOE_GEOFENCE_HIT" }
        assertEquals("campaign-g2", event.attributes["campaign_id"])
        assertEquals("enter", event.attributes["transition_type"])
        assertEquals("g2", event.attributes["geo_id"])
        assertFalse(event.isInteractive)
        assertEquals("g2", server.geofenceHits.single().getString("geo_id"))

        // A consuming listener still receives the exit, but the server gets no second report.
        consume = true
        PlayServicesStandIn.transition(Geofence.GEOFENCE_TRANSITION_EXIT, location(52.52, 13.40), requestId("g1"))
        await { hits.size == 2 }
        assertEquals(1, server.geofenceHits.size)

        // With the listener moved to an unknown app id, the next exit no longer reaches it (hits
        // stay at 2) but is still reported, with transition type exit.
        helper.removeListener(sdk.instanceMeta.instanceId, listener)
        helper.addListener("unknown-app", listener)
        PlayServicesStandIn.transition(Geofence.GEOFENCE_TRANSITION_EXIT, location(52.52, 13.40), requestId("g1"))
        await { server.geofenceHits.size == 2 }
        assertEquals(2, hits.size)
        assertEquals("exit", server.geofenceHits[1].getString("transition_type"))
    }

    @Test
    fun aFenceWithoutItsStoredCampaignIsSkippedAndTheOthersInTheEventAreTracked() {
        helper.startGeofenceMonitoring(app)
        settle()
        // Overwrites the stored map so g1 has no campaign; a transition naming both fences then
        // reports only g2.
        app.getSharedPreferences("kv_moe_${sdk.instanceMeta.instanceId}", 0).edit()
            .putString("geo_list", JSONObject().put("g2", "campaign-g2").toString()).commit()
        PlayServicesStandIn.transition(Geofence.GEOFENCE_TRANSITION_ENTER, location(52.52, 13.40), requestId("g1"), requestId("g2"))
        await { server.geofenceHits.isNotEmpty() }
        assertEquals("g2", server.geofenceHits.single().getString("geo_id"))
    }

    @Test
    fun intentsWithAnErrorOrNoEventAreIgnored() {
        helper.addListener(sdk.instanceMeta.instanceId, listener)
        helper.startGeofenceMonitoring(app)
        settle()
        val manager = com.moengage.geofence.internal.GeofenceModuleManager.getInstance()
        // An intent with an error code and one with no geofencing event are both dropped before
        // any listener or report.
        manager.onGeofenceHit(app, android.content.Intent().putExtra("gms_error_code", 1000))
        manager.onGeofenceHit(app, android.content.Intent())
        assertTrue(hits.isEmpty())
        assertTrue(server.geofenceHits.isEmpty())
    }
}
