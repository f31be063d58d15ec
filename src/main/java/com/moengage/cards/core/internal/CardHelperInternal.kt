/*
 * Routes card inbox operations for one SDK instance to the repository, controller and cache that
 * CardInstanceProvider returns for that instance. Most synchronous getters read from the
 * repository, wrap the result with the instance's account meta, and return empty or zero data when
 * anything throws. Each Async variant runs its synchronous getter on the instance's task handler
 * and posts the result to the main thread for the listener. Deleting and clicking change stored
 * card state and send analytics events tagged with the instance id, while opening the section
 * starts an inbox-open sync and closing it clears the session card set.
 */
package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.listener.CardAvailableListener
import com.moengage.cards.core.listener.NewCardCountAvailableListener
import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.listener.UnClickedCountListener
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.CardInfo
import com.moengage.cards.core.model.NewCardCountData
import com.moengage.cards.core.model.UnClickedCountData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import org.json.JSONException

internal class CardHelperInternal {

    /**
     * Prefix for every log message from this class.
     */
    private val tag = "CardsCore_2.0.2_CardHelperInternal"

    /**
     * Delegates straight to the controller with no try block, so any exception reaches the caller.
     */
    fun cardShown(context: Context, sdkInstance: SdkInstance, card: Card) {
        CardInstanceProvider.getControllerForInstance(sdkInstance).onCardShown(
            context,
            card
        )
    }

    /**
     * The outer catch covers only failures in submitting the task; the deletion itself runs later
     * on the task handler.
     */
    fun deleteCard(context: Context, sdkInstance: SdkInstance, cards: List<Card>) {
        try {
            sdkInstance.taskHandler.submitRunnable {
                try {
                    // One try wraps the whole loop. If the third of five cards fails, the first
                    // two stay deleted and tracked, and the last two are never processed.
                    cards.forEach { card ->
                        CardInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                            .deleteCard(card.cardId)
                        // Each id is added to the cache's deletedCards collection in addition to
                        // being removed from storage.
                        CardInstanceProvider.getCacheForInstance(sdkInstance).deletedCards
                            .add(card.cardId)
                        // The dismissed event is sent only after both the repository delete and
                        // the cache update succeed for this card.
                        trackCardDeleted(context, sdkInstance, card)
                    }
                } catch (e: Exception) {
                    sdkInstance.logger.log(1, e) {
                        "$tag deleteCard() : "
                    }
                }
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag deleteCard() : "
            }
        }
    }

    /**
     * Returns an empty list on failure, so callers cannot tell a repository error apart from
     * having no categories.
     */
    fun getCardCategories(context: Context, sdkInstance: SdkInstance): List<String> {
        try {
            return CardInstanceProvider.getRepositoryForInstance(context, sdkInstance).getCategories()
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getCardCategories() : "
            }
        }
        return emptyList()
    }

    fun getCardForCategory(
        context: Context,
        sdkInstance: SdkInstance,
        category: String
    ): CardData {
        try {
            // A blank category, whether empty or whitespace only, returns an empty card list
            // without querying the repository.
            if (category.isBlank()) {
                return CardData(CoreUtils.accountMetaForInstance(sdkInstance), emptyList())
            }
            val metaCards = CardInstanceProvider.getRepositoryForInstance(context, sdkInstance)
                .cardsByCategory(category)

            // Converts the stored card entries for the category into Card objects, using the
            // instance's logger.
            val cards = CardParser(sdkInstance.logger).cardTemplateFromMeta(metaCards)
            return CardData(CoreUtils.accountMetaForInstance(sdkInstance), cards)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getCardForCategory() : "
            }
        }
        // Reached only after an exception has been caught and logged.
        return CardData(CoreUtils.accountMetaForInstance(sdkInstance), emptyList())
    }

    fun getCardForCategoryAsync(
        context: Context,
        sdkInstance: SdkInstance,
        category: String,
        listener: CardAvailableListener
    ) {
        try {
            // Unlike the synchronous version, a blank category returns here without ever calling
            // the listener.
            if (category.isBlank()) {
                return
            }
            sdkInstance.taskHandler.submitRunnable {
                try {
                    // getCardForCategory catches its own exceptions, so this try mostly guards the
                    // posting step.
                    val cards = getCardForCategory(context, sdkInstance, category)
                    // The listener is always called on the main thread, never on the worker
                    // thread.
                    GlobalResources.mainThread.post {
                        listener.onCardAvailable(cards)
                    }
                } catch (e: Exception) {
                    sdkInstance.logger.log(1, e) {
                        "$tag getCardForCategoryAsync() : "
                    }
                }
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getCardForCategoryAsync() : "
            }
        }
    }

    /**
     * Has no catch block, so a JSONException or any other repository or controller failure
     * propagates to the caller.
     */
    @Throws(JSONException::class)
    fun getCardInfo(context: Context, sdkInstance: SdkInstance): CardInfo {
        val repository = CardInstanceProvider.getRepositoryForInstance(context, sdkInstance)
        return CardInfo(
            CoreUtils.accountMetaForInstance(sdkInstance),
            repository.getCategories(),
            repository.isShowAllTabEnabled(),
            CardInstanceProvider.getControllerForInstance(sdkInstance).getAllActiveCards(context)
        )
    }

    fun getNewCardCount(
        context: Context,
        sdkInstance: SdkInstance
    ): NewCardCountData {
        try {
            val newCardCount = CardInstanceProvider.getRepositoryForInstance(context, sdkInstance).getNewCardCount()
            return NewCardCountData(CoreUtils.accountMetaForInstance(sdkInstance), newCardCount)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getNewCardCount() : "
            }
        }
        // A failure is reported as a count of zero rather than as an error.
        return NewCardCountData(CoreUtils.accountMetaForInstance(sdkInstance), 0)
    }

    fun getNewCardCountAsync(
        context: Context,
        sdkInstance: SdkInstance,
        listener: NewCardCountAvailableListener
    ) {
        try {
            sdkInstance.logger.log {
                "$tag getNewCardCountAsync() : Will get new card and provide callback"
            }
            // Follows the same pattern as getCardForCategoryAsync: the count is read on the task
            // handler and delivered on the main thread.
            sdkInstance.taskHandler.submitRunnable {
                try {
                    val data = getNewCardCount(context, sdkInstance)
                    GlobalResources.mainThread.post {
                        listener.onCountAvailable(data)
                    }
                } catch (e: Exception) {
                    sdkInstance.logger.log(1, e) {
                        "$tag getNewCardCountAsync() : "
                    }
                }
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getNewCardCountAsync() : "
            }
        }
    }

    fun getUnClickedCardCount(
        context: Context,
        sdkInstance: SdkInstance
    ): UnClickedCountData {
        try {
            val unClickedCount =
                CardInstanceProvider.getRepositoryForInstance(context, sdkInstance).getUnClickedCount()
            return UnClickedCountData(
                CoreUtils.accountMetaForInstance(sdkInstance),
                unClickedCount
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getUnClickedCardCount() : "
            }
        }
        return UnClickedCountData(CoreUtils.accountMetaForInstance(sdkInstance), 0)
    }

    fun getUnClickedCardCountAsync(
        context: Context,
        sdkInstance: SdkInstance,
        listener: UnClickedCountListener
    ) {
        try {
            sdkInstance.logger.log {
                "$tag getUnClickedCardCountAsync() : Will get un-clicked card count and provide callback."
            }
            // The listener receives zero if the repository read fails, because
            // getUnClickedCardCount swallows the error.
            sdkInstance.taskHandler.submitRunnable {
                try {
                    val data = getUnClickedCardCount(context, sdkInstance)
                    GlobalResources.mainThread.post {
                        listener.onCountAvailable(data)
                    }
                } catch (e: Exception) {
                    sdkInstance.logger.log(1, e) {
                        "$tag getUnClickedCardCountAsync() : "
                    }
                }
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag getUnClickedCardCountAsync() : "
            }
        }
    }

    /**
     * Runs three steps in a fixed order: track the inbox-clicked event, track delivery, then sync
     * with INBOX_OPEN. There is no try block, so a failure in an earlier step skips the later
     * ones.
     */
    fun onCardSectionLoaded(
        context: Context,
        sdkInstance: SdkInstance,
        listener: SyncCompleteListener
    ) {
        sdkInstance.logger.log {
            "$tag onInboxOpen() : "
        }
        MoEAnalyticsHelper.trackEvent(
            context,
            "MOE_CARD_INBOX_CLICKED",
            Properties(),
            sdkInstance.instanceMeta.instanceId
        )
        CardInstanceProvider.getControllerForInstance(sdkInstance).trackCardDelivered(context)
        // The listener is passed through to the controller, which decides when to notify it.
        CardInstanceProvider.getControllerForInstance(sdkInstance)
            .syncCards(context, SyncType.INBOX_OPEN, listener)
    }

    fun onCardSectionUnloaded(sdkInstance: SdkInstance) {
        try {
            sdkInstance.logger.log {
                "$tag onInboxGoingToBackground() : "
            }
            // Empties the cache's inboxSessionCards collection, which ends the set collected for
            // the current inbox session.
            CardInstanceProvider.getCacheForInstance(sdkInstance).inboxSessionCards.clear()
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag onInboxGoingToBackground() : "
            }
        }
    }

    fun refreshCards(
        context: Context,
        sdkInstance: SdkInstance,
        listener: SyncCompleteListener
    ) {
        // Identical to the open path except for the sync type, and it neither tracks events nor
        // tracks delivery.
        CardInstanceProvider.getControllerForInstance(sdkInstance)
            .syncCards(context, SyncType.PULL_TO_REFRESH, listener)
    }

    /**
     * The clicked event is sent before the card's state changes. If updateCardState later throws,
     * the event has already been sent but the stored state may not be updated.
     */
    fun trackCardClicked(
        context: Context,
        sdkInstance: SdkInstance,
        card: Card,
        widgetId: Int
    ) {
        try {
            val properties = Properties().apply {
                addMetaToEventProperties(card, this)
                // -1 means the click did not come from a specific widget
                if (widgetId != -1) {
                    // For example, widgetId 3 adds moe_widget_id=3, while -1 leaves the attribute
                    // out.
                    addAttribute("moe_widget_id", widgetId)
                }
            }
            MoEAnalyticsHelper.trackEvent(
                context,
                "MOE_CARD_CLICKED",
                properties,
                sdkInstance.instanceMeta.instanceId
            )
            // Changes the card object in place, so the caller's Card instance reflects the click
            // as well.
            card.metaData.campaignState.apply {
                isClicked = true
            }
            // Every click unpins the card, whatever its earlier pin state.
            card.metaData.isPinned = false
            // Persists the changed clicked and pinned flags through the controller.
            CardInstanceProvider.getControllerForInstance(sdkInstance).updateCardState(
                context,
                card
            )
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) {
                "$tag trackCardClicked() : "
            }
        }
    }

    /**
     * Delegates without a try block, so exceptions reach the caller.
     */
    fun trackCardDelivered(context: Context, sdkInstance: SdkInstance) {
        CardInstanceProvider.getControllerForInstance(sdkInstance).trackCardDelivered(context)
    }

    /**
     * Called only from deleteCard's background loop. It has no catch block, so a failure here
     * stops the deletion of any remaining cards.
     */
    private fun trackCardDeleted(
        context: Context,
        sdkInstance: SdkInstance,
        card: Card
    ) {
        val properties = Properties()
        addMetaToEventProperties(card, properties)
        MoEAnalyticsHelper.trackEvent(
            context,
            "MOE_CARD_DISMISSED",
            properties,
            sdkInstance.instanceMeta.instanceId
        )
    }
}
