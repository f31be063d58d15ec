/*
 * Round-trips card data between the cards core models and the JSON payloads of the plugin bridge.
 * The fixture is built from a single card JSON with pin, seen-expiry and show-time controls, and
 * it is refreshed before each test. One test serialises cards, card info, the new-card count and
 * sync results. Another parses serialised card JSON back into a Card and checks it still behaves
 * as the stored card when clicked. A third checks that the instance provider caches one event
 * handler per app id.
 */
package com.moengage.plugin.base.cards.internal

import com.moengage.cards.core.CardsFixture
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.core.cardJson
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.model.AccountMeta
import com.moengage.plugin.base.internal.model.InstanceMeta
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardsPluginConvertersTest {

    private lateinit var f: CardsFixture

    @Before
    fun start() {
        // The metadata sets pinning, expire_after_seen of 60 and an all-day show window; the tests
        // read these back from display_controls and showTime.
        f = CardsFixture(cardJson("c1", "news", 100, JSONObject().put("is_pin", true).put("expire_after_seen", 60)
            .put("show_time", JSONObject().put("start_time", "00:00").put("end_time", "23:59"))))
        f.refresh()
    }

    @After
    fun stop() = f.server.stop()

    @Test
    fun modelsBecomeThePluginPayloads() {
        val meta = InstanceMeta(f.appId)
        // Cards of the "All" category are wrapped with the instance meta, which gives
        // accountMeta.appId next to a data.cards array with snake_case keys.
        val data = cardDataToJson(MoECardHelper.getCardsForCategory(f.app, "All"), meta)
        assertEquals(f.appId, data.getJSONObject("accountMeta").getString("appId"))
        val card = data.getJSONObject("data").getJSONArray("cards").getJSONObject(0)
        assertEquals("c1", card.getString("card_id"))
        val container = card.getJSONObject("template_data").getJSONArray("containers").getJSONObject(0)
        assertEquals("text", container.getJSONArray("widgets").getJSONObject(0).getString("type"))
        assertEquals("deepLink", container.getJSONArray("actions").getJSONObject(0).getString("type"))
        assertEquals(60, card.getJSONObject("meta_data").getJSONObject("display_controls").getLong("expire_after_seen"))
        val info = cardInfoToJson(MoECardHelper.getCardsInfo(f.app), meta).getJSONObject("data")
        assertEquals("news", info.getJSONArray("categories").getString(0))
        assertTrue(info.getBoolean("shouldShowAllTab"))
        // The count is written under data.newCardsCount.
        assertEquals(1L, newCardCountToJson(1, meta).getJSONObject("data").getLong("newCardsCount"))
        val sync = cardsSyncToJson(SyncCompleteData(true, SyncType.APP_OPEN), AccountMeta(f.appId)).getJSONObject("data")
        assertEquals("APP_OPEN", sync.getJSONObject("syncCompleteData").getString("syncType"))
        // A null SyncCompleteData is written as JSONObject.NULL under syncCompleteData, not left
        // out.
        assertEquals(JSONObject.NULL, cardsSyncToJson(null, AccountMeta(f.appId)).getJSONObject("data").get("syncCompleteData"))
    }

    @Test
    fun pluginCardJsonBecomesTheCard() {
        val original = MoECardHelper.getCardsForCategory(f.app, "All")!!.cards[0]
        val payload = JSONObject().put("data", JSONObject().put("cards", cardListToJson(listOf(original))))
        // dataPayloadFromJson unwraps the data object and cardListFromJson parses its cards;
        // single() fails the test unless exactly one card comes back.
        val card = cardListFromJson(dataPayloadFromJson(payload)).single()
        assertEquals(original.id, card.id)
        assertEquals("c1", card.cardId)
        assertEquals("Title c1", card.template.containers[0].widgets[0].content)
        assertEquals(mapOf("k" to "v"), (card.template.containers[0].actions[0] as com.moengage.cards.core.model.action.NavigationAction).kvPair)
        // Campaign state such as the first-received time survives the round trip along with the
        // template.
        assertEquals(original.metaData.campaignState.firstReceived, card.metaData.campaignState.firstReceived)
        assertEquals("23:59", card.metaData.displayControl.showTime.endTime)
        assertTrue(card.metaData.isPinned)
        // The rebuilt card is clicked as if it were the stored one; after settling, the unclicked
        // count is expected to be zero.
        MoECardHelper.cardClicked(f.app, card, -1)
        f.settle()
        assertEquals(0L, MoECardHelper.getUnClickedCardCount(f.app)!!.count)
    }

    @Test
    fun oneEventHandlerPerInstance() {
        val handler = PluginInstanceProvider.getCardsEventHandlerForInstance(f.appId)
        // The same app id yields the same instance, while a different id yields a distinct
        // handler.
        assertSame(handler, PluginInstanceProvider.getCardsEventHandlerForInstance(f.appId))
        assertNotSame(handler, PluginInstanceProvider.getCardsEventHandlerForInstance(f.appId + "-other"))
    }
}
