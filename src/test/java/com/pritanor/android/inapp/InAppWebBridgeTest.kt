/*
 * Tests the JavaScript bridge of an HTML in-app message. A rule with inline HTML and a custom
 * payload is parsed and shown on a Robolectric activity. It is then driven by calling
 * trackInAppAction with JSON holding an actionId plus data, as the page's script would. Results
 * are read from the stored in-app event, deep-link broadcasts, started activities, preferences,
 * JavaScript evaluated back into the WebView, and the calls of two listener stubs. Whether the
 * message is still shown is judged by the WebView having a parent.
 */
package com.pritanor.android.inapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.pritanor.android.Smartech
import com.pritanor.android.db.InAppRuleDao
import com.pritanor.android.deeplink.SMTDeepLinkHandler
import com.pritanor.android.optin.OptInActionListener
import com.pritanor.android.preference.SMTPreferenceHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InAppWebBridgeTest {

    private lateinit var activity: Activity
    private lateinit var message: InAppHtmlMessage
    /**
     * Listener calls in arrival order; the opt-in test compares the whole list.
     */
    private val calls = mutableListOf<String>()
    private val bridge get() = message.bridge

    private val optIn = object : OptInActionListener {
        override fun onShowMessageInSdk() { calls.add("showMessage") }
        override fun openNotificationSettings(context: Context) { calls.add("settings") }
        override fun onAllowClicked(context: Context) { calls.add("allow") }
        override fun onDontAllowClicked(context: Context) { calls.add("dontAllow") }
        override fun askNotificationPermission(context: Context) { calls.add("askPermission") }
    }
    private val htmlListener = object : InAppCustomHTMLListener {
        override fun onCustomHtmlInAppClick(intentAction: String, payload: String) { calls.add("click $intentAction $payload") }
        override fun onCustomPayload(payload: Map<String, Any?>) { calls.add("payload $payload") }
    }

    @Before
    fun start() {
        // The guid test later expects deviceUniqueId from getInstance to match the bridge's data,
        // relying on this singleton being set up first from the application.
        Smartech.getInstance(WeakReference(org.robolectric.RuntimeEnvironment.getApplication()))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // These preferences feed the appId and pushToken fields of the SDK data the bridge
        // returns.
        prefs().setString("app_id", "APP-1")
        prefs().setString("push_token_current", "token-1")
        // The rule's customPayload is the default payload: a click whose data has no payload of
        // its own broadcasts this one instead.
        val rule = InAppRuleParser().parse(JSONObject().put("id", "rule-1").put("html", "<html><body>Offer</body></html>")
            .put("customPayload", JSONObject().put("from", "rule"))).single()
        message = InAppHtmlMessage(activity, rule, optIn, htmlListener)
        message.show()
    }

    private fun prefs() = SMTPreferenceHelper.getAppPreferenceInstance(activity, null)

    /**
     * Builds the envelope the page sends, with actionId choosing the handler and data holding its
     * arguments, serialised to a string.
     */
    private fun action(actionId: String, data: JSONObject = JSONObject()) =
        bridge.trackInAppAction(JSONObject().put("actionId", actionId).put("data", data).toString())

    /**
     * Reads the stored SMTInAppEvent and unwraps its payload; the non-null assertion fails the
     * test if nothing was recorded.
     */
    private fun inAppEvent() = JSONObject(InAppRuleDao.getInstance(WeakReference(activity)).getInAppEvent("SMTInAppEvent")!!.getEventPayload())
        .getJSONObject("payload")

    /**
     * Showing attaches the WebView to a parent and closing detaches it, so a null parent means the
     * message was dismissed.
     */
    private fun isShown() = message.webView.parent != null

    /**
     * Picks the most recent deep-link broadcast the application has sent.
     */
    private fun deepLinkBroadcast(): Intent = shadowOf(activity.application).broadcastIntents.last { it.action == SMTDeepLinkHandler.ACTION_DEEPLINK }

    @Test
    fun getAppDataAndSdkDataAreReadOnceAndCached() {
        // The bridge reads this preference only on its first call, so the second call returns the
        // first value even after the preference has changed.
        prefs().setString("smt_app_data", """{"plan":"gold"}""")
        assertEquals("""{"plan":"gold"}""", bridge.getAppData())
        prefs().setString("smt_app_data", "changed")
        assertEquals("""{"plan":"gold"}""", bridge.getAppData())
        val sdkData = JSONObject(bridge.getSmartechSDKData())
        assertEquals("smartech", sdkData.getString("smtSrc"))
        assertEquals("APP-1", sdkData.getString("appId"))
        assertEquals(Smartech.getInstance(WeakReference(activity)).deviceUniqueId, sdkData.getString("guid"))
        assertEquals("token-1", sdkData.getString("pushToken"))
        assertEquals("3.5.7", sdkData.getString("sdkVersion"))
        assertEquals("android", sdkData.getString("osName"))
        assertFalse(sdkData.getBoolean("enableJavaScriptLogsInSDK"))
        prefs().setString("push_token_current", "token-2")
        // Changing the push token after the first call leaves the reply as it was, so the whole
        // SDK data object is cached as well.
        assertEquals(sdkData.toString(), JSONObject(bridge.getSmartechSDKData()).toString())
    }

    @Test
    fun aClickOnAWebLinkIsRecordedBroadcastOpenedAndClosesTheMessage() {
        // The link's utm_source is parsed into stored attribution params, and the payload given in
        // data replaces the rule's payload.
        action("SMTInAppClick", JSONObject().put("deeplink", "https://shop.example/offer?utm_source=inapp")
            .put("payload", JSONObject().put("from", "html").put("item", 7)))
        // A click is stored with a different eventId than a close, which the close test checks as
        // 43.
        assertEquals(42, inAppEvent().getInt("eventId"))
        assertEquals("https://shop.example/offer?utm_source=inapp", inAppEvent().getString("url"))
        assertEquals("inapp", JSONObject(prefs().getString("smt_attribution_params")).getString("utm_source"))
        assertTrue(calls.contains("payload {from=html, item=7}"))
        val broadcast = deepLinkBroadcast()
        // Web links are not put into smtDeeplink; the bridge opens them itself, as the started
        // activity below shows.
        assertNull(broadcast.getStringExtra("smtDeeplink"))
        assertEquals(JSONObject().put("from", "html").put("item", 7).toString(), broadcast.getStringExtra("smtCustomPayload"))
        // The message is already closed before the looper runs.
        assertFalse(isShown())
        // Opening the link goes through the main looper, so it must run before nextStartedActivity
        // can see the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("https://shop.example/offer?utm_source=inapp", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aClickOnAnAppLinkIsBroadcastWithTheLinkForTheAppToOpen() {
        // A custom-scheme link is put into smtDeeplink for the app to handle, and with no payload
        // in data the rule's customPayload is sent.
        action("SMTInAppClick", JSONObject().put("deeplink", "myapp://offer/7"))
        assertEquals("myapp://offer/7", deepLinkBroadcast().getStringExtra("smtDeeplink"))
        assertEquals("""{"from":"rule"}""", deepLinkBroadcast().getStringExtra("smtCustomPayload"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // No activity is started for an app link, even after the looper has run.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(isShown())
    }

    @Test
    fun closeAndUnknownActionsCloseTheMessageAndRecordTheDismissal() {
        action("SMTInAppClose")
        assertFalse(isShown())
        assertEquals(43, inAppEvent().getInt("eventId"))
        // Shows the same message again to check that an unknown actionId closes it too.
        message.show()
        action("SMTInAppInvalidAction")
        assertFalse(isShown())
    }

    @Test
    fun eventsAndProfileGoThroughTheCoreAndTheirPayloadsBackToThePage() {
        // The tracked event is what SMTInAppGetEventPayload later returns, while the profile push
        // lands in the smt_user_profile preference.
        action("SMTInAppTrackEventViaSDK", JSONObject().put("eventName", "purchase").put("payload", JSONObject().put("amount", 20)))
        action("SMTInAppProfilePushViaSDK", JSONObject().put("payload", JSONObject().put("city", "Pune")))
        assertEquals("Pune", JSONObject(prefs().getString("smt_user_profile")).getString("city"))
        // Asks for two event names, but only "purchase" was tracked, so the reply lists one event.
        action("SMTInAppGetEventPayload", JSONObject().put("payload", JSONObject().put("eventNames", org.json.JSONArray().put("purchase").put("missing"))))
        // The reply is evaluated on the WebView through the main looper, which must be drained
        // before lastEvaluatedJavascript is read.
        shadowOf(Looper.getMainLooper()).idle()
        val reply = shadowOf(message.webView).lastEvaluatedJavascript
        // The bridge replies by calling window.smartechCallback with one JSON argument, and
        // removing the call wrapper leaves that JSON.
        val callback = JSONObject(reply.substringAfter("window.smartechCallback(").removeSuffix(")"))
        assertEquals("SMTEventCallback", callback.getString("callbackId"))
        val events = callback.getJSONObject("data").getJSONArray("events")
        assertEquals(1, events.length())
        assertEquals(20, events.getJSONObject(0).getJSONObject("payload").getInt("amount"))
        action("SMTInAppGetUserProfile")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(message.webView).lastEvaluatedJavascript.contains("\"callbackId\":\"SMTProfileCallback\""))
        // Actions that only track or read data leave the message on screen.
        assertTrue(isShown())
    }

    @Test
    fun optInAndShowMessageActionsReachTheirListeners() {
        // Hidden first, so the final check shows that SMTInAppShowMessageInSDK made the WebView
        // visible again.
        message.webView.visibility = View.GONE
        // Each action reaches one listener method, recorded in the same order as sent.
        listOf("SMTShowNativeNotificationPrompt", "SMTOpenAppDeviceSettings", "SMTPushNotificationDoubleOptIn",
            "SMTPushNotificationDoubleOptOut", "SMTInAppShowMessageInSDK").forEach { action(it) }
        // A null or non-JSON action string is ignored without any listener call.
        bridge.trackInAppAction(null)
        bridge.trackInAppAction("not json")
        assertEquals(listOf("askPermission", "settings", "allow", "dontAllow", "showMessage"), calls)
        assertEquals(View.VISIBLE, message.webView.visibility)
        assertTrue(isShown())
    }
}
