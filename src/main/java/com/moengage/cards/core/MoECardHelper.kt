package com.moengage.cards.core

import android.content.Context
import androidx.annotation.Nullable
import androidx.annotation.WorkerThread
import com.moengage.cards.core.internal.CardHelperInternal
import com.moengage.cards.core.internal.CardInstanceProvider
import com.moengage.cards.core.listener.CardAvailableListener
import com.moengage.cards.core.listener.NewCardCountAvailableListener
import com.moengage.cards.core.listener.SyncCompleteListener
import com.moengage.cards.core.listener.UnClickedCountListener
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.CardInfo
import com.moengage.cards.core.model.NewCardCountData
import com.moengage.cards.core.model.UnClickedCountData
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.SdkInstance
import org.json.JSONException

/**
 * Helper class for Card Feature.
 */
object MoECardHelper {

    private const val TAG = "CardsCore_2.0.2_MoECardHelper"

    /**
     * A single stateless helper is shared by all instances. Per-instance state is reached through
     * CardInstanceProvider with the SdkInstance that each call passes in.
     */
    private val cardHelper: CardHelperInternal = CardHelperInternal()

    // region Default Instance APIs
    /**
     * Call this method whenever a card item is clicked.
     * This would help track the un-clicked count
     *
     * @param context   valid [Context] object to access databases.
     * @param card      model of the card clicked.
     * @param widgetId  widget id, where user clicked the card.
     * */
    fun cardClicked(context: Context, card: Card, widgetId: Int) {
        // Every default-instance API exits silently when no default SdkInstance is registered.
        // Tracking calls made before the SDK is set up are dropped, not queued.
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        cardHelper.trackCardClicked(context, sdkInstance, card, widgetId)
    }

    /**
     * Tracks Card Delivered
     *
     * This method needs to be called on-textLoaded of Card Section
     *
     * @param context valid [Context] object to access databases.
     * */
    fun cardDelivered(context: Context) {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        cardHelper.trackCardDelivered(context, sdkInstance)
    }

    /**
     * Call this method whenever a card item is shown.
     * This would help track the new count.
     * <p>
     * This method does not need to be called for cards shown in widget.
     *
     * @param context valid [Context] object to access databases.
     * @param card    model of the card clicked.
     */
    fun cardShown(context: Context, card: Card) {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        cardHelper.cardShown(context, sdkInstance, card)
    }

    /**
     * Call this method to delete a card.
     *
     * @param context valid [Context] object to access databases.
     * @param card    model of the card deleted.
     */
    fun deleteCard(context: Context, card: Card) {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        // A single card is wrapped in a one-element list so single and bulk deletion share the
        // same path in CardHelperInternal.
        cardHelper.deleteCard(context, sdkInstance, listOf(card))
    }

    /**
     * Call this method to delete a list of cards.
     *
     * @param context valid [Context] object to access databases.
     * @param cards    list of cards deleted.
     */
    fun deleteCards(context: Context, cards: List<Card>) {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        // An empty list is passed through unchanged. Whether it does anything is up to
        // CardHelperInternal.deleteCard.
        cardHelper.deleteCard(context, sdkInstance, cards)
    }

    /**
     * Fetch Cards Asynchronously.
     *
     * @param context  valid [Context] object to access databases.
     * @param listener [CardAvailableListener] listener.
     */
    fun fetchCards(context: Context, listener: CardAvailableListener) {
        SdkInstanceManager.getDefaultInstance()?.let {
            CardInstanceProvider.getControllerForInstance(it).fetchCards(context, listener)
        }?:run  {
            Logger.print(1) {"$TAG fetchCards() : Instance not found"}
            // The null result is posted rather than called inline, so the listener always runs on
            // the main thread and never before fetchCards returns. That matches how the success
            // path delivers its callback.
            GlobalResources.mainThread.post {
                //Callback on the Main Thread
                listener.onCardAvailable(null)
            }
        }
    }

    /**
     * Get the list of categories for which the cards are available.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     *
     * @param context Valid context for performing operation.
     * */
    fun getCardCategories(context: Context): List<String> {
        // If no instance exists, an empty list is returned instead of null. Callers cannot tell
        // "no instance" apart from "no categories".
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return emptyList()
        return cardHelper.getCardCategories(context, sdkInstance)
    }

    @Nullable
    @WorkerThread
    /**
     * Get cards for the given category.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     *
     * @param context Valid context for performing operation.
     * @param category [String] category for which the cards are required.
     * @return Required [CardData]
     * */
    fun getCardsForCategory(context: Context, category: String): CardData? {
        // Null covers both a missing default instance and whatever null result CardHelperInternal
        // returns for the category.
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return null
        return cardHelper.getCardForCategory(context, sdkInstance, category)
    }

    /**
     * Get cards for the given category.
     *
     * @param context Valid context for performing operation.
     * @param category [String] category for which the cards are required.
     * @param listener [CardAvailableListener] listener to callback on the Main Thread
     * */
    fun getCardsForCategoryAsync(context: Context, category: String, listener: CardAvailableListener) {
        SdkInstanceManager.getDefaultInstance()?.let {
            cardHelper.getCardForCategoryAsync(context, it, category, listener)
        }?:run {
            Logger.print(1) {"$TAG getUnClickedCardCountAsync() : Instance not found"}
            // The null result is posted to the main thread so the async contract holds even when
            // no lookup was done.
            GlobalResources.mainThread.post {
                // callback on the main thread
                listener.onCardAvailable(null)
            }
        }
    }

    @WorkerThread
    @Throws(JSONException::class)
    /**
     * Get the information about all the Cards.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR.
     *
     * @param context Valid context for performing operation.
     * @return if successful [CardInfo] otherwise null.
     */
    fun getCardsInfo(context: Context): CardInfo? {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return null
        // This delegates to the private overload, which is annotated to throw JSONException. That
        // exception can reach callers of this public method.
        return getCardsInfo(context, sdkInstance)
    }

    @WorkerThread
    /**
     * Get the number of new [Card]s.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     * */
    fun getNewCardCount(context: Context): NewCardCountData? {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return null
        return cardHelper.getNewCardCount(context, sdkInstance)
    }

    /**
     * Get the number of new [Card]s via the given listener.
     * */
    fun getNewCardCountAsync(context: Context, listener: NewCardCountAvailableListener) {
        SdkInstanceManager.getDefaultInstance()?.let {
            cardHelper.getNewCardCountAsync(context, it, listener)
        }?: run {
            //Instance not found
            Logger.print(1) {"$TAG getNewCardCountAsync() : instance not found"}
            // The no-instance path reports null through the same listener method as a real result,
            // posted on the main thread.
            GlobalResources.mainThread.post {
                // callback on the main thread
                listener.onCountAvailable(null)
            }
        }
    }

    @WorkerThread
    /**
     * Get the number of un-clicked [Card]s.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     * */
    fun getUnClickedCardCount(context: Context): UnClickedCountData? {
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return null
        return cardHelper.getUnClickedCardCount(context, sdkInstance)
    }

    /**
     * Get the number of un-clicked [Card]s via the given listener.
     * */
    fun getUnClickedCardCountAsync(context: Context, listener: UnClickedCountListener) {
        SdkInstanceManager.getDefaultInstance()?.let {
            cardHelper.getUnClickedCardCountAsync(context, it, listener)
        }?:run {
            // Instance not found
            Logger.print(1) { "$TAG getUnClickedCardCountAsync() : Instance not found" }
            // A null count means no SdkInstance was available. It does not mean zero un-clicked
            // cards.
            GlobalResources.mainThread.post {
                // callback on the main thread
                listener.onCountAvailable(null)
            }
        }
    }

    /**
     * Checks whether the all category tab is enabled.
     */
    fun isAllCategoryEnabled(context: Context): Boolean {
        // False is returned when no instance exists, the same value as a disabled All tab.
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return false
        return isAllCategoryEnabled(context, sdkInstance)
    }

    /**
     * Call this method whenever Card Section is Loaded.
     *
     * @param context valid [Context] object to access databases.
     * @param listener [SyncCompleteListener] to send the sync callback.
     * */
    fun onCardSectionLoaded(context: Context, listener: SyncCompleteListener) {
        SdkInstanceManager.getDefaultInstance()?.let {
            cardHelper.onCardSectionLoaded(context, it, listener)
        }?:run {
            // instance not found.
            Logger.print(1) { "$TAG onInboxOpen() : Instance not found" }
            // When no default instance exists, the listener is called directly on the calling
            // thread rather than posted to the main thread. Callers that touch views in
            // onSyncComplete rely on calling this from the main thread.
            listener.onSyncComplete(null)
        }
    }

    /**
     * Call when Card Section is Unloaded.
     * */
    fun onCardSectionUnloaded(context: Context) {
        // The context parameter is not used on this path. Only the instance is passed on to
        // onCardSectionUnloaded.
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        cardHelper.onCardSectionUnloaded(sdkInstance)
    }

    /**
     * This method performs a manual refresh for the card inbox.
     *
     * @param context valid [Context].
     * @param listener [SyncCompleteListener] to send the callback on the Main Thread.
     * */
    fun refreshCards(context: Context, listener: SyncCompleteListener) {
        SdkInstanceManager.getDefaultInstance()?.let {
            cardHelper.refreshCards(context, it, listener)
        }?: run {
            Logger.print(1) {"$TAG onRefresh() : Instance not found"}
            // The null sync result is posted to the main thread, which keeps refresh callbacks on
            // one thread whether or not an instance exists.
            GlobalResources.mainThread.post {
                //Callback on the Main Thread
                listener.onSyncComplete(null)
            }
        }
    }

    /**
     * Accepts a callback listener for Sync Completion.
     * */
    fun setSyncCompleteListener(listener: SyncCompleteListener?) {
        // The listener is stored on the instance's cache node, replacing any earlier one. Passing
        // null clears it. With no default instance, the call does nothing and the previous
        // listener stays in place.
        val sdkInstance = SdkInstanceManager.getDefaultInstance() ?: return
        val cacheNode = CardInstanceProvider.getCacheForInstance(sdkInstance)
        // Only one sync listener is held per instance, so setting a listener here overwrites one
        // set for the same instance through the appId overload.
        cacheNode.syncCompleteListener = listener
    }

    // endregion
    // region Multi-Instance APIs

    /**
     * Call this method whenever a card item is clicked.
     * This would help track the un-clicked count
     *
     * @param context   valid [Context] object to access databases.
     * @param card      model of the card clicked.
     * @param widgetId  widget id, where user clicked the card.
     * @param appId     valid [String] appId for the instance.
     * */
    fun cardClicked(context: Context, card: Card, widgetId: Int, appId: String) {
        // The appId overloads resolve the instance by app id. An unknown id makes the call a
        // silent no-op, the same as a missing default instance.
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        cardHelper.trackCardClicked(context, sdkInstance, card, widgetId)
    }

    /**
     * Tracks Card Delivered
     *
     * This method needs to be called on-textLoaded of Card Section
     * @param context valid [Context] object to access databases
     * @param appId   valid [String] appId for the instance
     */
    fun cardDelivered(context: Context, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        cardHelper.trackCardDelivered(context, sdkInstance)
    }

    /**
     * Call this method whenever a card item is shown.
     * This would help track the new count.
     *
     * This method does not need to be called for cards shown in widget.
     * @param context valid [Context] object to access databases
     * @param card    model of the card clicked
     * @param appId   valid [String] appId for the instance
     */
    fun cardShown(context: Context, card: Card, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        cardHelper.cardShown(context, sdkInstance, card)
    }

    /**
     * Call this method to delete a card.
     *
     * @param context valid [Context] object to access databases
     * @param card    model of the card deleted
     * @param appId   valid [String] appId for the instance
     */
    fun deleteCard(context: Context, card: Card, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        // This is the same list wrapping as the default-instance deleteCard, so both routes go
        // through the bulk delete.
        cardHelper.deleteCard(context, sdkInstance, listOf(card))
    }

    /**
     * Call this method to delete a list of cards.
     *
     * @param context valid [Context] object to access databases
     * @param cards    list of cards deleted
     * @param appId   valid [String] appId for the instance
     */
    fun deleteCards(context: Context, cards: List<Card>, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        cardHelper.deleteCard(context, sdkInstance, cards)
    }


    /**
     * Get the list of categories for which the cards are available.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     *
     * @param context Valid context for performing operation.
     * @param appId        valid [String] appId for the instance
     * @return [List] of categories.
     * */
    fun getCardCategories(context: Context, appId: String): List<String> {
        // An unknown appId returns an empty list rather than null.
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return emptyList()
        return cardHelper.getCardCategories(context, sdkInstance)
    }

    /**
     * Get cards for the given category
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     *
     * @param context Valid context for performing operation.
     * @param category [String] category for which the cards are required.
     * @param appId        valid [String] appId for the instance
     * @return Required [CardData]
     */
    @Nullable
    @WorkerThread
    fun getCardsForCategory(context: Context, category: String, appId: String): CardData? {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return null
        return cardHelper.getCardForCategory(context, sdkInstance, category)
    }

    /**
     * Get the information about all the Cards.
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR.
     *
     * @param context Valid context for performing operation.
     * @param appId        valid [String] appId for the instance
     * @return if successful [CardInfo] otherwise null.
     */
    @WorkerThread
    @Throws(JSONException::class)
    fun getCardsInfo(context: Context, appId: String): CardInfo? {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return null
        // This goes through the same private helper as the default variant, so a JSONException
        // from card parsing is propagated, not caught.
        return getCardsInfo(context, sdkInstance)
    }

    /**
     * Get the number of new [Card]s.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     *
     * @param context Valid context for performing operation.
     * @param appId   valid [String] appId for the instance
     * @return [NewCardCountData] if successful otherwise null.
     * */
    @Nullable
    @WorkerThread
    fun getNewCardCount(context: Context, appId: String): NewCardCountData? {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return null
        return cardHelper.getNewCardCount(context, sdkInstance)
    }


    /**
     * Get the number of un-clicked [Card]s.
     *
     * Executes Synchronously.
     * NOTE: Do not call on the main thread, it will result in ANR for the application.
     *
     * @param context Valid context for performing operation
     * @param appId   valid [String] appId for the instance
     * @return [UnClickedCountData] if successful otherwise null.
     * */
    @WorkerThread
    fun getUnClickedCardCount(context: Context, appId: String): UnClickedCountData? {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return null
        return cardHelper.getUnClickedCardCount(context, sdkInstance)
    }

    /**
     * Checks whether the all category tab is enabled.
     *
     * @param context valid [Context]
     * @param appId   valid [String] appId for the instance
     */
    fun isAllCategoryEnabled(context: Context, appId: String): Boolean {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return false
        return isAllCategoryEnabled(context, sdkInstance)
    }

    /**
     * This method should be called whenever the card section is unloaded.
     *
     * @param context valid [Context]
     * @param appId   valid [String] appId for the instance
     */
    fun onCardSectionUnloaded(context: Context, appId: String) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        // The context is unused here as well. Unloading only needs the resolved instance.
        cardHelper.onCardSectionUnloaded(sdkInstance)
    }

    /**
     * Accepts a callback listener for Sync Completion.
     *
     * @param appId valid [String] appId for the instance
     * @param listener [SyncCompleteListener] to send the callback on the Main Thread
     */
    fun setSyncCompleteListener(appId: String, listener: SyncCompleteListener?) {
        val sdkInstance = SdkInstanceManager.getInstanceForAppId(appId) ?: return
        val cacheNode =
            CardInstanceProvider.getCacheForInstance(sdkInstance)
        // The listener is stored per instance on its cache node. A later call with the same appId
        // replaces it.
        cacheNode.syncCompleteListener = listener
    }

    /**
     * The default and appId getCardsInfo overloads converge here once an SdkInstance has been
     * resolved.
     */
    @Throws(JSONException::class)
    private fun getCardsInfo(context: Context, sdkInstance: SdkInstance): CardInfo? {
        return cardHelper.getCardInfo(context, sdkInstance)
    }

    private fun isAllCategoryEnabled(context: Context, sdkInstance: SdkInstance): Boolean {
        // The All-tab flag is read from the instance's repository, which is obtained with the
        // given context.
        return CardInstanceProvider.getRepositoryForInstance(context, sdkInstance)
            .isShowAllTabEnabled()
    }

    /**
     * Get cards for the given category.
     *
     * @param context Valid context for performing operation
     * @param category [String] category for which the cards are required.
     * @param appId        valid [String] appId for the instance
     * @param listener  [CardAvailableListener] callback listener.
     * */
    fun getCardsForCategoryAsync(
        context: Context,
        category: String,
        appId: String,
        listener: CardAvailableListener
    ) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            cardHelper.getCardForCategoryAsync(context, it, category, listener)
        } ?: run {
            Logger.print(1) { "$TAG getUnClickedCardCountAsync() : Instance not found" }
            // With an unknown appId, null is delivered on the main thread, the same as the
            // default-instance async variant.
            GlobalResources.mainThread.post {
                // callback on the main thread
                listener.onCardAvailable(null)
            }
        }
    }

    /**
     * Get the number of new [Card]s via the given listener.
     *
     * @param context Valid context for performing operation
     * @param appId        valid [String] appId for the instance
     * @param listener  [NewCardCountAvailableListener] callback listener.
     * */
    fun getNewCardCountAsync(
        context: Context,
        appId: String,
        listener: NewCardCountAvailableListener
    ) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            cardHelper.getNewCardCountAsync(context, it, listener)
        } ?: run {
            Logger.print(1) { "$TAG getNewCardCountAsync() : instance not found" }
            // A null count is posted to the main thread when the appId does not match any
            // instance.
            GlobalResources.mainThread.post {
                // callback on the main thread
                listener.onCountAvailable(null)
            }
        }
    }



    /**
     * Get the number of un-clicked [Card]s via the given listener.
     *
     * @param context Valid context for performing operation
     * @param appId        valid [String] appId for the instance
     * @param listener  [UnClickedCountListener] callback listener.
     * */
    fun getUnClickedCardCountAsync(
        context: Context,
        appId: String,
        listener: UnClickedCountListener
    ) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            cardHelper.getUnClickedCardCountAsync(context, it, listener)
        } ?: run {
            Logger.print(1) { "$TAG getUnClickedCardCountAsync() : Instance not found" }
            // The missing-instance case is reported as null on the main thread, not as a zero
            // count.
            GlobalResources.mainThread.post {
                // callback on the main thread
                listener.onCountAvailable(null)
            }
        }
    }


    /**
     * Call this method whenever Card Section is Loaded.
     *
     * @param context valid [Context] object to access databases
     * @param appId        valid [String] appId for the instance
     * @param listener [SyncCompleteListener] to send the sync callback
     * */
    fun onCardSectionLoaded(context: Context, appId: String, listener: SyncCompleteListener) {
        SdkInstanceManager.getInstanceForAppId(appId)?.let {
            cardHelper.onCardSectionLoaded(context, it, listener)
        } ?: run {
            // instance not found.
            Logger.print(1) { "$TAG onInboxOpen() : Instance not found" }
            // As with the default-instance variant, the null callback runs synchronously on the
            // caller's thread instead of being posted through GlobalResources.mainThread.
            listener.onSyncComplete(null)
        }
    }

    /**
     * This method performs a manual refresh for the card inbox.
     *
     * @param context valid [Context].
     * @param appId        valid [String] appId for the instance
     * @param listener [SyncCompleteListener] to send the callback on the Main Thread.
     * */
    fun refreshCards(context: Context, appId: String, listener: SyncCompleteListener) {
       SdkInstanceManager.getInstanceForAppId(appId)?.let {
           cardHelper.refreshCards(context, it, listener)
       } ?: run {
            Logger.print(1) { "$TAG onRefresh() : Instance not found" }
           // The null sync result for an unknown appId is posted to the main thread, keeping the
           // callback thread the same as on the success path.
           GlobalResources.mainThread.post {
               //Callback on the Main Thread
               listener.onSyncComplete(null)
           }
        }
    }

    /**
     * Fetch Cards Asynchronously.
     *
     * @param context  valid [Context] object to access databases.
     * @param appId        valid [String] appId for the instance
     * @param listener [CardAvailableListener] to send the callback on the Main Thread.
     */
    fun fetchCards(context: Context, appId: String, listener: CardAvailableListener) {
        // This overload resolves the instance with getSdkInstance, while every other appId
        // overload uses getInstanceForAppId. If no instance is found, the listener still gets null
        // on the main thread.
        SdkInstanceManager.getSdkInstance(appId)?.let {
            CardInstanceProvider.getControllerForInstance(it).fetchCards(context, listener)
        } ?: run {
            Logger.print(1) {"$TAG fetchCards() : Instance not found"}
            GlobalResources.mainThread.post {
                //callback on the Main Thread
                listener.onCardAvailable(null)
            }
        }

    }

    // endregion
}
