/*
 * Exercises the app inbox module against one InboxServer shared by every test. The companion seeds
 * it with m1, m2 and an "old" message whose ttlMinutes is negative. Each test's fixture waits
 * until the stored list reads m2 then m1, and the server is restarted after each test. The tests
 * cover setup and the first fetch, category and id queries, EARLIEST and LATEST callback requests
 * (one of them made with the server stopped), the viewed, clicked and dismissed transitions with
 * the event and deeplink each records, and some SMTInboxUtility conversions.
 */
package com.pritanor.android.smartechappinbox

import android.app.Activity
import com.pritanor.android.Smartech
import com.pritanor.android.db.InAppRuleDao
import com.pritanor.android.deeplink.SMTDeepLinkHandler
import com.pritanor.android.inbox.SMTAppInboxData
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.network.listeners.SMTInboxCallback
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxRequestBuilder
import com.pritanor.android.smartechappinbox.utility.SMTInboxDataType
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class SmartechAppInboxTest {

    companion object {
        private lateinit var server: InboxServer

        @BeforeClass
        @JvmStatic
        fun serve() {
            // Stored order follows the third argument, smallest first: m2 (20) comes before m1
            // (30). The "old" message is expected never to be kept.
            server = InboxServer(
                inboxMessage("m1", "news", 30), inboxMessage("m2", "offers", 20, "image"),
                inboxMessage("old", "news", 90, ttlMinutes = -5)
            )
        }

        @AfterClass
        @JvmStatic
        fun stopServing() = server.api.stop()
    }

    /**
     * JUnit makes a new instance for each test method, so each test gets its own fixture over the
     * shared server.
     */
    private val f = InboxFixture(server.api)

    @Before
    fun start() = f.await { f.stored() == listOf("m2", "m1") }

    /**
     * Also runs after the callback test, which stops the server before it ends.
     */
    @After
    fun stop() = server.restart()

    private fun message(trid: String) = f.inbox.getAppInboxMessageById(trid)!!

    /**
     * Returns the nested "payload" object of the stored SMTAppInboxEvent's JSON event payload; the
     * marking test reads status and link from it.
     */
    private fun lastEvent() = JSONObject(InAppRuleDao.getInstance(WeakReference(f.app)).getInAppEvent("SMTAppInboxEvent")!!
        .getEventPayload()).getJSONObject("payload")

    @Test
    fun theStartSetsUpTheInboxWhichFetchesAndStoresTheMessagesAndDropsExpiredOnes() {
        assertEquals("http://127.0.0.1:8090/", SMTPreferenceHelper.getAppPreferenceInstance(f.app, null).getString("smt_app_inbox_base_url"))
        assertEquals(Smartech.getInstance(WeakReference(f.app)).deviceUniqueId, SMTInboxUtility.getInboxSettings().guid)
        assertEquals(listOf("m2", "m1"), f.stored())
        assertEquals(2, f.inbox.getAppInboxMessageCount(SMTAppInboxMessageType.INBOX_MESSAGE))
        // Checked in the database itself, with an empty identity, so the expired message must be
        // absent from storage as well as from the getter asserted next.
        f.await { SMTAppInboxDatabaseService.getInstance(WeakReference(f.app)).getInboxMessageByIdAndIdentity("old", "") == null }
        assertNull(f.inbox.getAppInboxMessageById("old"))
        // The request count is taken first. Re-initialising with the same settings and then asking
        // for ALL must add no request by the time of the assertion.
        val requests = f.server.requests.size
        f.inbox.initAppInboxSDK(f.app, SMTAppInboxData().apply { base_url = f.server.baseUrl; appId = APP_ID })
        f.inbox.getAppInboxMessages(SMTAppInboxRequestBuilder.Builder(SMTInboxDataType.ALL).build())
        assertEquals(requests, f.server.requests.size)
    }

    @Test
    fun categoriesQueriesAndARequestAnsweredThroughItsCallback() {
        assertEquals(listOf("offers", "news"), f.inbox.getAppInboxCategoryList().map { it.name })
        assertEquals(listOf("m2"), f.inbox.getAppInboxMessages(arrayListOf("offers"))!!.map { it.smtPayload.trid })
        assertEquals("Body m1", message("m1").smtPayload.body)
        assertEquals("image", message("m2").smtPayload.type)
        // m0 (60) sorts after every stored message, and m3 (5) sorts before them.
        f.put(inboxMessage("m0", "news", 60))
        f.put(inboxMessage("m3", "offers", 5))
        val answers = mutableListOf<List<String>?>()
        val callback = object : SMTInboxCallback {
            override fun onInboxSuccess(messages: List<SMTInboxMessageData>?) { answers.add(messages?.map { it.smtPayload.trid!! }) }
            override fun onInboxFail() { answers.add(null) }
            override fun onInboxProgress() {}
        }
        f.inbox.getAppInboxMessages(SMTAppInboxRequestBuilder.Builder(SMTInboxDataType.EARLIEST).setCallback(callback).build())
        f.await { answers.isNotEmpty() }
        // EARLIEST appends m0, which sorts after the stored ones, and leaves out m3.
        assertEquals(listOf("m2", "m1", "m0"), answers[0])
        f.inbox.getAppInboxMessages(SMTAppInboxRequestBuilder.Builder(SMTInboxDataType.LATEST).setCategory(listOf("news"))
            .setLimit(5).setCallback(callback).build())
        f.await { answers.size > 1 }
        // The "news" filter drops m2 and m3, both "offers", leaving m1 and m0.
        assertEquals(listOf("m1", "m0"), answers[1])
        // m3 stays on the server only, since no request returned it.
        assertEquals(listOf("m2", "m1", "m0"), f.stored())
        f.server.stop()
        f.inbox.getAppInboxMessages(SMTAppInboxRequestBuilder.Builder(SMTInboxDataType.LATEST).setCallback(callback).build())
        f.await { answers.size > 2 }
        // With the server stopped, the request ends in onInboxFail, which the callback records as
        // null.
        assertNull(answers[2])
    }

    @Test
    fun viewedClickedAndDismissedAreStoredRecordedAndTheLinkFollowed() {
        // Set up now so the activity can be paused and stopped before the last click.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        f.inbox.markMessageAsViewed(message("m1"))
        assertEquals("viewed", message("m1").smtPayload.status)
        // The event holds the numeric status, not the "viewed" string kept on the message.
        assertEquals(SMTInboxMessageStatus.VIEWED.value, lastEvent().getInt("status"))
        f.inbox.markMessageAsClicked("myapp://inbox/m1", message("m1"))
        assertEquals("clicked", message("m1").smtPayload.status)
        assertEquals("myapp://inbox/m1", lastEvent().getString("link"))
        // The click also broadcasts the link. The last broadcast with the deeplink action carries
        // it, with "AppInbox" as its source.
        val link = shadowOf(f.app).broadcastIntents.last { it.action == SMTDeepLinkHandler.ACTION_DEEPLINK }
        assertEquals("myapp://inbox/m1", link.getStringExtra("smtDeeplink"))
        assertEquals("AppInbox", link.getStringExtra("smtDeeplinkSource"))
        f.inbox.markMessageAsViewed(message("m1"))
        // Viewing after a click leaves the status at "clicked".
        assertEquals("clicked", message("m1").smtPayload.status)
        f.inbox.markMessageAsDismissed(message("m2"))
        assertEquals(listOf("m1"), f.stored())
        // A new fetch through the data provider does not bring the dismissed m2 back.
        SMTAppInboxDataProvider.getInstance(f.app).fetchAppInboxMessages()
        assertEquals(listOf("m1"), f.stored())
        activity.pause().stop()
        // With the test's activity paused and stopped, the click is expected to set
        // is_launched_from_notification.
        f.inbox.markMessageAsClicked("myapp://inbox/m1", message("m1"))
        assertTrue(SMTPreferenceHelper.getAppPreferenceInstance(f.app, null).getBoolean("is_launched_from_notification", false))
    }

    @Test
    fun statusNamesHtmlAndTimeAgo() {
        assertEquals(SMTInboxMessageStatus.DELIVERED.value, SMTInboxUtility.getIntInboxStatusFromString("archived"))
        assertEquals(SMTInboxMessageStatus.DELETED.value, SMTInboxUtility.getIntInboxStatusFromString("dismissed"))
        assertEquals("Big sale", f.inbox.parseHtml("<b>Big</b> sale").toString())
        assertEquals("2 hours ago", SMTInboxUtility.getFormattedTimeDifference(inboxDate(125)))
        assertEquals("just now", SMTInboxUtility.getFormattedTimeDifference(inboxDate(0)))
        assertNull(SMTInboxUtility.getFormattedTimeDifference(""))
    }
}
