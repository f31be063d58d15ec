/*
 * Checks TestDeviceHandler against a PritanorApiServer started fresh for each test on port 8090,
 * which accepts key-1 for CALBEREN-SMT. A deeplink pairs the device, bad links are refused, and
 * test in-app rules are kept or deleted according to the device guid. Outcomes are read from
 * StatusLogger's messages and errors, the isThisDeviceTestDevice and smtTestIamIds preferences,
 * the server's test-device list and InAppRuleDao.
 */
package com.pritanor.android.testdevice

import android.app.Application
import android.content.Intent
import android.net.Uri
import apiserver.PritanorApiServer
import com.pritanor.android.Smartech
import com.pritanor.android.core.StatusLogger
import com.pritanor.android.db.InAppRuleDao
import com.pritanor.android.inapp.InAppRuleParser
import com.pritanor.android.preference.SMTPreferenceHelper
import org.json.JSONArray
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
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class TestDeviceHandlerTest {

    private lateinit var app: Application
    private lateinit var server: PritanorApiServer
    private lateinit var handler: TestDeviceHandler
    private lateinit var guid: String

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        server = PritanorApiServer(8090).apply { start(); acceptAuthKey("CALBEREN-SMT", "key-1") }
        // The device id the server is expected to list once pairing succeeds.
        guid = Smartech.getInstance(WeakReference(app)).deviceUniqueId
        handler = TestDeviceHandler(WeakReference(app))
    }

    @After
    fun stop() = server.stop()

    private fun prefs() = SMTPreferenceHelper.getAppPreferenceInstance(app, null)

    /**
     * A link with host smartech_sdk_td and authKey, osName and appId query parameters is the shape
     * the handler accepts.
     */
    private fun link(appId: String, authKey: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("myapp://smartech_sdk_td?authKey=$authKey&osName=android&appId=$appId"))

    /**
     * Polls every 20 ms for up to 10 seconds and returns either way. Tests take the message count
     * before sending a link and wait for one more, because the server's answer can be logged after
     * handleDeeplink returns.
     */
    private fun awaitMessages(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (StatusLogger.messages.size < count && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun aTestDeviceLinkPairsTheDeviceWithTheServer() {
        val before = StatusLogger.messages.size
        assertTrue(handler.handleDeeplink(link("CALBEREN-SMT", "key-1")))
        awaitMessages(before + 1)
        assertEquals(setOf(guid), server.testDevices("CALBEREN-SMT"))
        assertEquals("Device added as a test device", StatusLogger.messages.last())
        assertEquals(1, prefs().getInt("isThisDeviceTestDevice", 0))
    }

    @Test
    fun linksForAnotherAppOrWithoutAKeyAreRefusedAndAFailedAnswerMarksNothing() {
        // A different app id, an empty key and a different host all return false; the first two
        // also log their reasons as errors.
        assertFalse(handler.handleDeeplink(link("OTHER-APP", "key-1")))
        assertEquals("appId is either empty or not valid", StatusLogger.errors.last())
        assertFalse(handler.handleDeeplink(link("CALBEREN-SMT", "")))
        assertEquals("auth key is empty", StatusLogger.errors.last())
        assertFalse(handler.handleDeeplink(Intent(Intent.ACTION_VIEW, Uri.parse("myapp://other?appId=CALBEREN-SMT"))))
        val before = StatusLogger.messages.size
        // A wrong key still returns true. The refusal comes back as a logged message, leaving the
        // flag at 0 and the server without a test device.
        assertTrue(handler.handleDeeplink(link("CALBEREN-SMT", "wrong-key")))
        awaitMessages(before + 1)
        assertEquals("Invalid auth key for app CALBEREN-SMT", StatusLogger.messages.last())
        assertEquals(0, prefs().getInt("isThisDeviceTestDevice", 0))
        assertTrue(server.testDevices("CALBEREN-SMT").isEmpty())
    }

    @Test
    fun testRulesForThisDeviceAreStoredAndOthersDeleted() {
        val dao = InAppRuleDao.getInstance(WeakReference(app))
        // r2 starts as a regular rule and is gone after the test rules are handled.
        dao.insertRules(InAppRuleParser().parse(JSONObject().put("id", "r2").put("html", "old")))
        prefs().setString("guids", JSONArray().put("someone-else").put(guid).toString())
        assertTrue(handler.isTestDevice())
        val rule = { id: String, guids: JSONArray -> JSONObject().put("id", id).put("html", "<p>$id</p>").put("guids", guids) }
        // Worked case: r1 and r3 list this guid while r2 lists only "x". So r1 and r3 are stored,
        // all as test campaigns, with their ids joined as "('r1','r3')".
        handler.handleTestInAppRules(JSONArray().put(rule("r1", JSONArray().put(guid))).put(rule("r2", JSONArray().put("x")))
            .put(rule("r3", JSONArray().put(guid))))
        val stored = dao.getAllRules()
        assertEquals(listOf("r1", "r3"), stored.map { it.id })
        assertTrue(stored.all { it.isTestCampaign })
        assertEquals("('r1','r3')", prefs().getString("smtTestIamIds"))
        assertEquals(1, prefs().getInt("isThisDeviceTestDevice", 0))

        dao.insertRules(InAppRuleParser().parse(JSONObject().put("id", "r4").put("html", "regular")))
        prefs().setString("guids", JSONArray().put("someone-else").toString())
        assertFalse(handler.isTestDevice())
        handler.handleTestInAppRules(JSONArray())
        // The default of 1 makes this assertion pass only if 0 was written.
        assertEquals(0, prefs().getInt("isThisDeviceTestDevice", 1))
        assertEquals("", prefs().getString("smtTestIamIds"))
        // With this device out of guids, an empty rule list clears the test ids and deletes r1 and
        // r3, while the regular r4 stays.
        assertEquals(listOf("r4"), dao.getAllRules().map { it.id })
    }
}
