/*
 * Drives InboxPluginHelper with the JSON requests a plugin sends, as objects or strings. The inbox
 * rows are written straight into the MESSAGES table of a new SDK instance. Each request carries
 * accountMeta.appId, by which the helper finds that instance. Message operations add a data object
 * with the id and campaignId taken from an earlier fetch. Tests cover listing order and expiry,
 * click tracking seen through the unclicked count, deletion, and blank or malformed payloads
 * giving null or being ignored.
 */
package com.moengage.plugin.base.inbox.internal

import android.app.Application
import android.content.ContentValues
import com.moengage.core.MoEngage
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InboxPluginHelperTest {

    private lateinit var app: Application
    private lateinit var sdk: SdkInstance
    /**
     * JUnit makes a new test object per test, so each test gets its own helper.
     */
    private val helper = InboxPluginHelper()
    /**
     * A getter, so it reads the instance created in start rather than a value fixed at
     * construction.
     */
    private val appId get() = sdk.instanceMeta.instanceId

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        // The nanoTime suffix gives each test a distinct instance id.
        sdk = MoEngage.initialise(app, "inbox-app-${System.nanoTime()}", "http://127.0.0.1:1/")
        val db = CoreInternalHelper.getDataAccessor(app, sdk).dbAdapter
        val now = System.currentTimeMillis()
        // Each Triple holds campaign, received time and ttl: c2 is newest, c1 two seconds old, and
        // "old" expired a millisecond ago, so a live listing newest first is c2 then c1.
        listOf(Triple("c1", now - 2000, now + 60_000), Triple("c2", now - 1000, now + 60_000), Triple("old", now - 3000, now - 1))
            .forEach { (campaign, received, ttl) ->
                db.insert("MESSAGES", ContentValues().apply {
                    put("campaign_id", campaign)
                    put("msg_details", JSONObject().put("gcm_title", "Title $campaign").toString())
                    put("received_time", received)
                    put("msg_ttl", ttl)
                })
            }
    }

    /**
     * Without data only the accountMeta wrapper is sent; a data object is nested only when one is
     * given.
     */
    private fun request(data: JSONObject? = null) =
        JSONObject().put("accountMeta", JSONObject().put("appId", appId)).apply { data?.let { put("data", it) } }

    /**
     * Finds the message through a real fetch, so the request carries the id the helper reported,
     * then wraps that id and the campaignId as a message request.
     */
    private fun messageJson(campaignId: String): JSONObject {
        val message = helper.fetchAllMessages(app, request())!!.inboxMessages.first { it.campaignId == campaignId }
        return request(JSONObject().put("id", message.id).put("campaignId", message.campaignId))
    }

    /**
     * Sends the request as a string to cover the String overload of fetchAllMessages.
     */
    private fun campaigns() = helper.fetchAllMessages(app, request().toString())!!.inboxMessages.map { it.campaignId }

    @Test
    fun fetchAllGivesTheLiveMessagesOfThePayloadsInstanceNewestFirst() {
        assertEquals(listOf("c2", "c1"), campaigns())
        assertEquals("Title c1", helper.fetchAllMessages(app, request())!!.inboxMessages[1].payload.getString("gcm_title"))
        // A blank string, unparseable JSON and an object without accountMeta each give null rather
        // than throwing.
        assertNull(helper.fetchAllMessages(app, " "))
        assertNull(helper.fetchAllMessages(app, "{not json"))
        assertNull(helper.fetchAllMessages(app, JSONObject().put("data", JSONObject())))
    }

    @Test
    fun trackClickedLowersTheUnClickedCountWrittenIntoTheRequest() {
        // Both live messages start unclicked; the reply is the request JSON with
        // data.unClickedCount added, which is why accountMeta is checked on it below.
        assertEquals(2, JSONObject(helper.getUnClickedMessagesCount(app, request())!!).getJSONObject("data").getLong("unClickedCount"))
        helper.trackMessageClicked(app, messageJson("c1"))
        helper.trackMessageClicked(app, messageJson("c2").toString())
        val reply = JSONObject(helper.getUnClickedMessagesCount(app, request().toString())!!)
        assertEquals(appId, reply.getJSONObject("accountMeta").getString("appId"))
        assertEquals(0, reply.getJSONObject("data").getLong("unClickedCount"))
        assertNull(helper.getUnClickedMessagesCount(app, ""))
    }

    @Test
    fun deleteRemovesTheMessageAndBadPayloadsAreIgnored() {
        helper.deleteMessage(app, messageJson("c1"))
        assertEquals(listOf("c2"), campaigns())
        // An empty string, broken JSON, a campaignId with no id, and a blank click payload must
        // all leave storage alone; the later delete of c2 must still find it.
        helper.deleteMessage(app, "")
        helper.deleteMessage(app, "{broken")
        helper.deleteMessage(app, request(JSONObject().put("campaignId", "c2")))
        helper.trackMessageClicked(app, "  ")
        helper.deleteMessage(app, messageJson("c2").toString())
        assertEquals(emptyList<String>(), campaigns())
        helper.logPluginMeta("react-native", "1.0.0")
        // The plugin writes the framework name and version under its own log tag.
        assertTrue(ShadowLog.getLogsForTag("MoEInboxPlugin_4.0.0_").any { "framework: react-native, version: 1.0.0" in it.msg })
    }
}
