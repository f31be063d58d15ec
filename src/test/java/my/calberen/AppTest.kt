/*
 * Checks MainApplication as Robolectric starts it with both SDKs, using an FCM_Service built
 * through Robolectric. A new token must reach the MoEngage instance and the Smartech web-bridge
 * data. Each push must go to the SDK its data keys name, and the React Native module must log its
 * event.
 */
package my.calberen

import android.app.NotificationManager
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.messaging.RemoteMessage
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.plugin.base.inbox.internal.InboxPluginHelper
import com.pritanor.android.inapp.InAppRuleParser
import com.pritanor.android.inapp.InAppWebBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.setupService(FCM_Service::class.java)
    /**
     * A getter, so each read lists the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("calberen@fcm.googleapis.com").setData(mapOf(*data)).build()

    /**
     * Lists the campaign ids in the MoEngage plugin inbox for CALBEREN-MOE.
     */
    private fun inboxCampaigns() = InboxPluginHelper().fetchAllMessages(app,
        JSONObject().put("accountMeta", JSONObject().put("appId", "CALBEREN-MOE")))!!.inboxMessages.map { it.campaignId }

    @Test
    fun theAppStartsBothSdksAndANewTokenReachesBoth() {
        assertTrue(app is MainApplication)
        val moe = SdkInstanceManager.getDefaultInstance()!!
        assertEquals("CALBEREN-MOE", moe.instanceMeta.instanceId)
        service.onNewToken("token-1")
        // The token is checked in both SDKs: in the MoEngage push tokens and as pushToken in the
        // data a Smartech web bridge exposes.
        assertEquals("token-1", CoreInternalHelper.getPushTokens(app, moe).fcmToken)
        val rule = InAppRuleParser().parse(JSONObject().put("id", "r").put("html", "<p/>")).single()
        val sdkData = JSONObject(InAppWebBridge(app, rule, null, null, null).getSmartechSDKData())
        assertEquals("token-1", sdkData.getString("pushToken"))
        assertEquals("CALBEREN-SMT", sdkData.getString("appId"))
    }

    @Test
    fun eachMessageGoesToThePlatformThatClaimsIt() {
        // The smtSrc "smartech" key wins even though push_from says moengage: the notification
        // "Sale" is shown and nothing enters the MoEngage inbox.
        service.onMessageReceived(message("smtSrc" to "smartech", "push_from" to "moengage", "title" to "Sale", "trid" to "t1"))
        assertEquals(listOf("Sale"), notifications.map { it.extras.getString("android.title") })
        assertTrue(inboxCampaigns().isEmpty())
        service.onMessageReceived(message("push_from" to "moengage", "gcm_campaign_id" to "c-9", "gcm_title" to "Hello"))
        // Sorting and then reversing makes the check independent of the order notifications were
        // posted in.
        assertEquals(listOf("Sale", "Hello"), notifications.map { it.extras.getString("android.title") }.sorted().reversed())
        assertEquals(listOf("c-9"), inboxCampaigns())
        // A message with neither key adds no notification and no inbox campaign.
        service.onMessageReceived(message("other" to "x"))
        assertEquals(2, notifications.size)
        assertEquals(listOf("c-9"), inboxCampaigns())
    }

    @Test
    fun reactNativeCallsCreateMoengageEventOnTheAppsModule() {
        ReactNativeFlipper.initializeFlipper(app, null)
        val modules = MoengagePackage().createNativeModules(ReactApplicationContext(app))
        val module = modules.single() as MoengageModule
        assertEquals("MoengageModule", module.name)
        module.createMoengageEvent("Purchase", "Pune")
        // single() also requires exactly one log entry under the tag.
        assertEquals("Moengage Create event called with name: Purchase and location: Pune",
            ShadowLog.getLogsForTag("MoengageModule").single().msg)
    }
}
