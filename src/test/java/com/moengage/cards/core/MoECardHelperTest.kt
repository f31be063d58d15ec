/*
 * Robolectric tests of the public cards helper against the fixture's server. Each test starts from
 * three cards: c1 in news updated at 100, c2 in offers at 300, and c3 in news at 200 but pinned.
 * Listings put pinned cards first, then newer updates, giving c3, c2, c1. Background helper calls
 * need settle before their events, server state or listener results are read. An app id the SDK
 * does not know yields null or empty results.
 */
package com.moengage.cards.core

import android.app.Activity
import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.listener.CardAvailableListener
import com.moengage.cards.core.listener.NewCardCountAvailableListener
import com.moengage.cards.core.listener.UnClickedCountListener
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.NewCardCountData
import com.moengage.cards.core.model.UnClickedCountData
import com.moengage.cards.core.model.enums.SyncType
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoECardHelperTest {

    private lateinit var f: CardsFixture

    @Before
    fun start() {
        f = CardsFixture(
            cardJson("c1", "news", 100),
            cardJson("c2", "offers", 300),
            cardJson("c3", "news", 200, JSONObject().put("is_pin", true))
        )
    }

    @After
    fun stop() = f.server.stop()

    private fun ids(data: CardData?) = data!!.cards.map { it.cardId }

    @Test
    fun refreshSyncsAndCardsForCategoryPutThePinnedCardFirst() {
        f.refresh()
        assertEquals(SyncType.PULL_TO_REFRESH, f.syncs.single()!!.syncType)
        assertTrue(f.syncs.single()!!.hasUpdates)
        assertEquals(listOf("news", "offers"), MoECardHelper.getCardCategories(f.app))
        assertEquals(listOf("c3", "c2", "c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
        assertEquals(listOf("c3", "c1"), ids(MoECardHelper.getCardsForCategory(f.app, "news", f.appId)))
        assertEquals("Title c2", MoECardHelper.getCardsForCategory(f.app, "offers")!!.cards[0].template.containers[0].widgets[0].content)
        assertTrue(MoECardHelper.getCardsForCategory(f.app, " ")!!.cards.isEmpty())
        var async: CardData? = null
        MoECardHelper.getCardsForCategoryAsync(f.app, "offers", object : CardAvailableListener {
            override fun onCardAvailable(data: CardData?) { async = data }
        })
        // The async result arrives only after settle runs the background task and the main-thread
        // callback.
        f.settle()
        assertEquals(listOf("c2"), ids(async))
        assertTrue(MoECardHelper.isAllCategoryEnabled(f.app))
        // The All-tab setting reaches the client on the next refresh, here together with an
        // updated c1.
        f.server.showAllTab = false
        f.server.putCard(cardJson("c1", "news", 400))
        f.refresh()
        assertFalse(MoECardHelper.isAllCategoryEnabled(f.app, f.appId))
    }

    @Test
    fun cardClickedTracksTheEventAndStoresTheState() {
        f.refresh()
        val pinned = MoECardHelper.getCardsForCategory(f.app, "news")!!.cards[0]
        // Widget id 2 is sent as moe_widget_id in the click event.
        MoECardHelper.cardClicked(f.app, pinned, 2)
        f.settle()
        val event = f.events("MOE_CARD_CLICKED").single()
        assertEquals(mapOf("card_id" to "c3", "moe_card_category" to "news", "campaign_name" to "campaign c3", "moe_widget_id" to 2),
            event.attributes)
        val stored = MoECardHelper.getCardsForCategory(f.app, "All")!!.cards.first { it.cardId == "c3" }
        assertTrue(stored.metaData.campaignState.isClicked)
        // A click clears the pin: c3 was pinned by its display controls but is stored unpinned.
        assertFalse(stored.metaData.isPinned)
        assertEquals(2L, MoECardHelper.getUnClickedCardCount(f.app)!!.count)
        MoECardHelper.cardClicked(f.app, stored, -1, f.appId)
        f.settle()
        assertFalse(f.events("MOE_CARD_CLICKED")[1].attributes.containsKey("moe_widget_id"))
    }

    @Test
    fun cardShownCountsAndStatsAreSentWhenTheAppGoesToTheBackground() {
        // No refresh is called here: the cards are present after the activity starts and the
        // instance settles.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        f.settle()
        assertEquals(listOf("c3", "c2", "c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
        assertEquals(3L, MoECardHelper.getNewCardCount(f.app)!!.count)
        val card = MoECardHelper.getCardsForCategory(f.app, "offers")!!.cards[0]
        MoECardHelper.cardShown(f.app, card)
        // Two show calls, one through each overload, take the card out of the new count (3 to 2)
        // and raise its local show count to 2.
        MoECardHelper.cardShown(f.app, card, f.appId)
        f.settle()
        assertEquals(2L, MoECardHelper.getNewCardCount(f.app, f.appId)!!.count)
        val state = MoECardHelper.getCardsForCategory(f.app, "offers")!!.cards[0].metaData.campaignState
        assertEquals(2L, state.localShowCount)
        assertTrue(state.firstSeen > 0)
        // Updating c2 on the server and syncing again keeps the locally stored first-seen time.
        f.server.putCard(cardJson("c2", "offers", 400))
        MoECardHelper.refreshCards(f.app, f.appId, f.syncListener)
        f.settle()
        assertEquals(state.firstSeen, MoECardHelper.getCardsForCategory(f.app, "offers")!!.cards[0].metaData.campaignState.firstSeen)
        // Pausing and stopping the only activity puts the app in the background, which sends the
        // show count and first-seen time to the server under the device's unique id.
        activity.pause().stop()
        f.settle()
        val stats = f.server.statsOf("c2", f.uniqueId())!!
        assertEquals(2L, stats.getLong("show_count"))
        assertEquals(state.firstSeen, stats.getLong("first_seen"))
    }

    @Test
    fun deletedCardsAreRemovedTrackedAndTheServerToldInTheBackground() {
        f.refresh()
        val cards = MoECardHelper.getCardsForCategory(f.app, "All")!!.cards
        // One card is deleted alone and one through the list overload; cards.drop(1).take(1) is
        // the second card, c2.
        MoECardHelper.deleteCard(f.app, cards[0])
        MoECardHelper.deleteCards(f.app, cards.drop(1).take(1), f.appId)
        f.settle()
        assertEquals(listOf("c3", "c2"), f.events("MOE_CARD_DISMISSED").map { it.attributes["card_id"] })
        assertEquals(listOf("c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
        f.refresh()
        assertEquals(listOf("c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
        // Going to the background reports both deletions to the server under the device's unique
        // id.
        com.moengage.core.MoEngage.onAppBackground(f.app)
        f.settle()
        assertEquals(setOf("c3", "c2"), f.server.deletedCards(f.uniqueId()))
    }

    @Test
    fun fetchCardsAndCardsInfoAndDelivery() {
        var fetched: CardData? = null
        val listener = object : CardAvailableListener {
            override fun onCardAvailable(data: CardData?) { fetched = data }
        }
        MoECardHelper.fetchCards(f.app, listener)
        f.settle()
        assertEquals(listOf("c3", "c2", "c1"), ids(fetched))
        val info = MoECardHelper.getCardsInfo(f.app, f.appId)!!
        assertEquals(listOf("news", "offers"), info.categories)
        assertTrue(info.shouldShowAllTab)
        assertEquals(setOf("c1", "c2", "c3"), info.cards.map { it.cardId }.toSet())
        MoECardHelper.cardDelivered(f.app)
        MoECardHelper.cardDelivered(f.app, f.appId)
        f.settle()
        // Two delivery calls over three cards give three events: each card's delivery is tracked
        // once.
        assertEquals(3, f.events("MOE_CARD_DELIVERED").size)
        MoECardHelper.fetchCards(f.app, "unknown-app", listener)
        f.settle()
        // An unknown app id makes the listener receive null, which replaces the earlier result.
        assertNull(fetched)
    }

    @Test
    fun countsArriveAsyncOnTheMainThread() {
        f.refresh()
        val counts = mutableListOf<Long?>()
        MoECardHelper.getNewCardCountAsync(f.app, object : NewCardCountAvailableListener {
            override fun onCountAvailable(data: NewCardCountData?) { counts.add(data?.count) }
        })
        MoECardHelper.getUnClickedCardCountAsync(f.app, f.appId, object : UnClickedCountListener {
            override fun onCountAvailable(data: UnClickedCountData?) { counts.add(data?.count) }
        })
        MoECardHelper.getUnClickedCardCountAsync(f.app, "unknown-app", object : UnClickedCountListener {
            override fun onCountAvailable(data: UnClickedCountData?) { counts.add(data?.count) }
        })
        f.settle()
        // The listeners may run in any order, so the counts are sorted with null first; null comes
        // from the unknown app id, and both real counts are 3.
        assertEquals(listOf(null, 3L, 3L), counts.sortedBy { it ?: -1L })
    }

    @Test
    fun cardSectionLoadedTracksDeliversAndSyncsAndUnloadedEndsTheInboxSession() {
        val global = mutableListOf<SyncType?>()
        // A listener registered for the app id also hears syncs that the card section starts.
        MoECardHelper.setSyncCompleteListener(f.appId, object : com.moengage.cards.core.listener.SyncCompleteListener {
            override fun onSyncComplete(data: com.moengage.cards.core.model.SyncCompleteData?) { global.add(data?.syncType) }
        })
        // Loading the card section tracks one inbox-clicked event and runs an INBOX_OPEN sync,
        // which is reported to both listeners.
        MoECardHelper.onCardSectionLoaded(f.app, f.syncListener)
        f.settle()
        assertEquals(1, f.events("MOE_CARD_INBOX_CLICKED").size)
        assertEquals(SyncType.INBOX_OPEN, f.syncs.single()!!.syncType)
        assertEquals(listOf(SyncType.INBOX_OPEN), global)
        MoECardHelper.cardDelivered(f.app)
        f.settle()
        assertEquals(3, f.events("MOE_CARD_DELIVERED").size)
        MoECardHelper.onCardSectionUnloaded(f.app)
        MoECardHelper.cardDelivered(f.app)
        f.settle()
        // Within one loaded section, each card's delivery is tracked once; after unloading, the
        // next call tracks all three again, taking the count from 3 to 6.
        assertEquals(6, f.events("MOE_CARD_DELIVERED").size)
        MoECardHelper.onCardSectionLoaded(f.app, "unknown-app", f.syncListener)
        // For an unknown app id the listener gets null at once, without settle.
        assertNull(f.syncs.last())
    }

    @Test
    fun cardsModuleDisabledByRemoteConfigNeitherSyncsNorShowsCards() {
        f.refresh()
        f.sdk.remoteConfig.moduleStatus.isCardsEnabled = false
        f.server.putCard(cardJson("c4", "news", 500))
        f.refresh()
        // With the module turned off in remote config, the next refresh reports no updates even
        // though c4 was added. Stored cards are hidden too, and the new count is 0.
        assertFalse(f.syncs.last()!!.hasUpdates)
        assertTrue(MoECardHelper.getCardsForCategory(f.app, "All")!!.cards.isEmpty())
        assertEquals(0L, MoECardHelper.getNewCardCount(f.app)!!.count)
        // For an unknown app id, the card lookup gives null but the category lookup gives an empty
        // list.
        assertNull(MoECardHelper.getCardsForCategory(f.app, "All", "unknown-app"))
        assertTrue(MoECardHelper.getCardCategories(f.app, "unknown-app").isEmpty())
    }

    @Test
    fun serverCardsThatCannotBeReadOrAreHiddenAreLeftOut() {
        // All four cards the client leaves out share update time 150, so if kept they would sit
        // between c2 and c1.
        f.server.putCard(cardJson("no-display", "news", 150).apply { remove("display_controls") })
        f.server.putCard(cardJson("bad-widget", "news", 150).apply {
            getJSONObject("template_data").getJSONArray("containers").getJSONObject(0).getJSONArray("widgets")
                .getJSONObject(0).put("type", "video")
        })
        f.server.putCard(cardJson("hidden", "news", 150).put("status", "hide"))
        f.server.putCard(cardJson("unknown-status", "news", 150).put("status", "archived"))
        f.refresh()
        assertEquals(listOf("c3", "c2", "c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
    }

    @Test
    fun cardsPastTheirDisplayRulesAreNotShown() {
        val now = System.currentTimeMillis() / 1000
        // expired lapsed 10 seconds ago and is left out; once (150) and fresh (120) sort between
        // c2 and c1.
        f.server.putCard(cardJson("expired", "news", display = JSONObject().put("expire_at", now - 10)))
        f.server.putCard(cardJson("once", "news", 150, JSONObject().put("max_times_to_show", 1)))
        f.server.putCard(cardJson("fresh", "news", 120, JSONObject().put("expire_after_delivered", 7200)))
        f.refresh()
        assertEquals(listOf("c3", "c2", "once", "fresh", "c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
        val once = MoECardHelper.getCardsForCategory(f.app, "All")!!.cards.first { it.cardId == "once" }
        // One show reaches max_times_to_show 1, so once drops out of the next listing.
        MoECardHelper.cardShown(f.app, once)
        f.settle()
        assertEquals(listOf("c3", "c2", "fresh", "c1"), ids(MoECardHelper.getCardsForCategory(f.app, "All")))
        // A server card without user_activity counts as delivered when it is first stored.
        val parser = CardParser(f.sdk.logger)
        val bare = parser.cardDataFromJson(cardJson("bare", "news", display = JSONObject().put("expire_after_delivered", 7200)))!!
        // The deletion time is at least now + 7200, the seconds given by expire_after_delivered.
        assertTrue(parser.cardPayloadToEntity(bare, f.uniqueId())!!.deletionTime >= now + 7200)
    }
}
