package com.moengage.cards.core.internal

import android.content.Context
import com.moengage.cards.core.MoECardsCoreConstants.CARDS_CATEGORY_ALL
import com.moengage.cards.core.MoECardsCoreConstants.CARDS_SHOWN_TASK
import com.moengage.cards.core.MoECardsCoreConstants.CARD_DELIVERY_TASK
import com.moengage.cards.core.MoECardsCoreConstants.FETCH_CARDS_JOB
import com.moengage.cards.core.MoECardsCoreConstants.SYNC_CARDS_TASK
import com.moengage.cards.core.MoECardsCoreConstants.SYNC_DELETED_CARDS_TASK
import com.moengage.cards.core.MoECardsCoreConstants.SYNC_STATS_TASK
import com.moengage.cards.core.MoECardsCoreConstants.UPDATE_CAMPAIGN_STATE_TASK
import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.listener.CardAvailableListener
import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.executor.Job
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.currentSeconds

/**
 * Runs the card work of one SDK instance on its task handler and answers listeners on the main
 * thread.
 */
internal class CardController(private val sdkInstance: SdkInstance) {

    private val tag = "CardsCore_2.0.2_CardController"
    /**
     * A getter, so each use asks the provider and gets the one CardCache it keeps for this
     * instance.
     */
    private val cache get() = CardInstanceProvider.getCacheForInstance(sdkInstance)

    /**
     * Syncs when a sync is due, then answers with every card that can be shown.
     */
    fun fetchCards(context: Context, listener: CardAvailableListener) {
        submit(FETCH_CARDS_JOB) {
            // A failed sync is logged inside sync() and returns false, so the listener is still
            // answered with the stored cards.
            sync(context, SyncType.APP_OPEN)
            val data = CardData(CoreUtils.accountMetaForInstance(sdkInstance), showableCards(context))
            // The work above runs on the task handler; the listener is always called on the main
            // thread.
            GlobalResources.mainThread.post { listener.onCardAvailable(data) }
        }
    }

    /**
     * Counts the show, keeps the first-seen time, starts an expire-after-seen timer and marks the
     * card as no longer new; the session's shown cards are reported in the next stats sync.
     */
    fun onCardShown(context: Context, card: Card) {
        submit(CARDS_SHOWN_TASK) {
            val repository = repository(context)
            // A card that is no longer stored is ignored.
            val stored = repository.getCardById(card.cardId) ?: return@submit
            val state = stored.campaignState
            val now = currentSeconds()
            // -1 means never seen, so the first show sets it to now and later shows keep it.
            val firstSeen = if (state.firstSeen == -1L) now else state.firstSeen
            val expireAfterSeen = card.metaData.displayControl.expireAfterSeen
            // An existing deletion time is kept. Otherwise one is set only when the card has an
            // expire-after-seen rule, counted from the first show. Example: first seen at 1000
            // with expireAfterSeen 3600 gives 4600.
            val deletionTime = if (stored.deletionTime == -1L && expireAfterSeen != -1L) {
                firstSeen + expireAfterSeen
            } else {
                stored.deletionTime
            }
            val newState = CampaignState(
                state.localShowCount + 1, state.isClicked, state.firstReceived, firstSeen, state.totalShownCount + 1
            )
            repository.updateCardState(card.cardId, newState, stored.isPinned, deletionTime)
            repository.updateNewCardState(card.cardId, false)
            cache.appSessionCards.add(card.cardId)
        }
    }

    /**
     * Reads the stored cards directly on the calling thread, not on the task handler.
     */
    fun getAllActiveCards(context: Context): List<Card> {
        return CardParser(sdkInstance.logger).cardTemplateFromMeta(repository(context).getActiveCards())
    }

    /**
     * Cards the user can see are delivered once per inbox session: event MOE_CARD_DELIVERED, and
     * the first-received time when the server had none.
     */
    fun trackCardDelivered(context: Context) {
        submit(CARD_DELIVERY_TASK) {
            val repository = repository(context)
            // add is false for a card already in inboxSessionCards, so each card is tracked once
            // for as long as it stays in the set.
            showableCards(context)
                .filter { cache.inboxSessionCards.add(it.cardId) }
                .forEach { card ->
                    val state = card.metaData.campaignState
                    if (state.firstReceived == -1L) {
                        val newState = CampaignState(
                            state.localShowCount, state.isClicked, currentSeconds(), state.firstSeen, state.totalShownCount
                        )
                        // Only the first-received time changes; the pinned flag and deletion time
                        // are written back as the card holds them.
                        repository.updateCardState(card.cardId, newState, card.metaData.isPinned, card.metaData.deletionTime)
                        cache.appSessionCards.add(card.cardId)
                    }
                    val properties = Properties()
                    addMetaToEventProperties(card, properties)
                    MoEAnalyticsHelper.trackEvent(
                        context, "MOE_CARD_DELIVERED", properties, sdkInstance.instanceMeta.instanceId
                    )
                }
        }
    }

    /**
     * Syncs when a sync of this type is due, then tells the listener and the instance's sync
     * complete listener whether the cards changed.
     */
    fun syncCards(context: Context, syncType: SyncType, listener: SyncCompleteListener?) {
        submit(SYNC_CARDS_TASK) {
            // A sync that throws also gives hasUpdates false.
            val data = SyncCompleteData(sync(context, syncType), syncType)
            GlobalResources.mainThread.post {
                // The caller's listener is called before the instance's sync complete listener.
                listener?.onSyncComplete(data)
                cache.syncCompleteListener?.onSyncComplete(data)
            }
        }
    }

    /**
     * Stores the card's campaign state, pinned flag and deletion time as the caller changed them.
     */
    fun updateCardState(context: Context, card: Card) {
        submit(UPDATE_CAMPAIGN_STATE_TASK) {
            repository(context).updateCardState(
                card.cardId, card.metaData.campaignState, card.metaData.isPinned, card.metaData.deletionTime
            )
            cache.appSessionCards.add(card.cardId)
        }
    }

    /**
     * No caller listener here; the instance's sync complete listener is still told.
     */
    fun onAppOpen(context: Context) = syncCards(context, SyncType.APP_OPEN, null)

    /**
     * The session's shown and deleted cards are reported to the server.
     */
    fun onAppBackground(context: Context) {
        // Two separate jobs, so an exception in the stats sync is caught in its own job and does
        // not stop the deleted-cards sync.
        submit(SYNC_STATS_TASK) { repository(context).persistAndSyncCardStats() }
        submit(SYNC_DELETED_CARDS_TASK) { repository(context).persistAndSyncDeletedCards() }
    }

    private fun sync(context: Context, syncType: SyncType): Boolean {
        return try {
            // The session flag is set whenever syncCards returns, whatever it returns, and not
            // when it throws.
            repository(context).syncCards(syncType).also { cache.hasSyncedCardInSession = true }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag sync() : $syncType" }
            false
        }
    }

    /** Every card that can be shown now, pinned card first. */
    private fun showableCards(context: Context) =
        CardParser(sdkInstance.logger).cardTemplateFromMeta(repository(context).cardsByCategory(CARDS_CATEGORY_ALL))

    private fun repository(context: Context) = CardInstanceProvider.getRepositoryForInstance(context, sdkInstance)

    /**
     * An Exception from the action is logged here instead of reaching the task handler.
     */
    private fun submit(jobTag: String, action: () -> Unit) {
        sdkInstance.taskHandler.execute(Job(jobTag, false) {
            try {
                action()
            } catch (e: Exception) {
                sdkInstance.logger.log(1, e) { "$tag $jobTag : " }
            }
        })
    }
}
