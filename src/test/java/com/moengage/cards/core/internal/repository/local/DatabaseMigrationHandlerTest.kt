/*
 * Tests the cards module's database migration hook. Cards c1 (100) and c2 (200) are synced into
 * one SDK instance, and the first listed, c2, is clicked. A second instance, under the same id
 * plus a suffix, starts with no cards. After the hook runs with both instances and their database
 * adapters, the second lists c2 before c1 and keeps c2's click.
 */
package com.moengage.cards.core.internal.repository.local

import com.moengage.cards.core.CardsFixture
import com.moengage.cards.core.MoECardHelper
import com.moengage.cards.core.cardJson
import com.moengage.cards.core.internal.CardModuleManager
import com.moengage.core.MoEngage
import com.moengage.core.internal.CoreInternalHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationHandlerTest {

    @Test
    fun migrateCopiesEveryCardRowToTheOtherDatabase() {
        val f = CardsFixture(cardJson("c1", "news", 100), cardJson("c2", "offers", 200))
        f.refresh()
        val clicked = MoECardHelper.getCardsForCategory(f.app, "All")!!.cards[0]
        MoECardHelper.cardClicked(f.app, clicked, -1)
        f.settle()
        val encrypted = MoEngage.initialise(f.app, f.appId + "-encrypted", f.server.baseUrl, false)
        assertTrue(MoECardHelper.getCardsForCategory(f.app, "All", encrypted.instanceMeta.instanceId)!!.cards.isEmpty())
        // The first instance and its adapter are the source, as the checks on the second instance
        // show.
        CardModuleManager.onDatabaseMigration(
            f.app, f.sdk, encrypted,
            CoreInternalHelper.getDataAccessor(f.app, f.sdk).dbAdapter,
            CoreInternalHelper.getDataAccessor(f.app, encrypted).dbAdapter
        )
        val migrated = MoECardHelper.getCardsForCategory(f.app, "All", encrypted.instanceMeta.instanceId)!!.cards
        assertEquals(listOf("c2", "c1"), migrated.map { it.cardId })
        assertTrue(migrated[0].metaData.campaignState.isClicked)
        f.server.stop()
    }
}
