package com.moengage.cards.core.internal.repository.local

import androidx.annotation.Nullable
import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.model.CampaignState
import com.moengage.core.exceptions.InvalidEncryptionKeyException
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.model.network.BaseRequest
import org.json.JSONArray
import org.json.JSONException

/**
 * Local repository for the cards data kept in the database and in the shared preferences.
 */
@Suppress("TooManyFunctions")
internal interface LocalRepository {

    // region Database methods

    /**
     * Stores the list of [CardEntity] to the database.
     */
    fun addOrUpdateCards(newCardList: List<CardEntity>, updateCardList: List<CardEntity>)

    /**
     * Updates the new card state of the card id.
     */
    fun updateNewCardState(cardId: String, state: Boolean): Int

    /**
     * Updates the [CampaignState] of the card id.
     */
    fun updateCardState(cardId: String, campaignState: CampaignState, isPinned: Boolean, deletionTime: Long): Int

    /**
     * Returns the [CardEntity] from database which are *New-Cards* i.e should be marked as seen.
     */
    fun getNewCards(): List<CardEntity>

    /**
     * Deletes the card with the given id.
     */
    fun deleteCard(cardId: String): Int

    /**
     * Removes the expired cards.
     */
    fun removeExpiredCards(time: Long): Int

    /**
     * Insert the card in database.
     */
    fun insertCard(cardEntity: CardEntity): Long

    /**
     * Returns the list of all active cards i.e. Card [CampaignState] is active and visibility status
     * is SHOW and is_deleted = 0.
     *
     * @return List of [CardEntity].
     */
    fun getAllActiveCards(): List<CardEntity>

    /**
     * Returns the list of all cards eligible for deletion. i.e. Card [CampaignState] is expired and
     * expire time is less than current time.
     *
     * @return Set of card ids.
     */
    fun getCampaignsEligibleForDeletion(currentTime: Long): Set<String>

    /**
     * Returns card entity saved in local database for given [cardId].
     *
     * @param cardId Card Id that will be used to find associated entity.
     * @return Returns [CardEntity] if present in the database else null.
     */
    @Nullable
    fun getCardById(cardId: String): CardEntity?

    fun getCardIds(): List<String>

    /**
     * The method will be used to retrieve list of all visible cards.
     * [getAllActiveCards] will return active cards which may not be actually visible in UI as they
     * may not be visible in the categories
     */
    fun getVisibleCards(): List<CardEntity>

    /**
     * Returns the stored cards.
     */
    fun getCards(): List<CardEntity>

    /**
     * Returns the cards for the given category.
     */
    fun getCardsForCategory(category: String): List<CardEntity>

    /**
     * Returns the pinned cards for the given category.
     */
    fun getPinnedCardsForCategory(category: String): List<CardEntity>

    /**
     * Returns all pinned cards.
     */
    fun getPinnedCards(): List<CardEntity>

    /**
     * Returns the cards mapped by card id.
     */
    fun getAllCards(): Map<String, CardEntity>

    /**
     * Returns the categories associated with the cards.
     */
    @Throws(JSONException::class)
    fun getCategories(): List<String>

    /**
     * Clears the stored cards data.
     */
    fun clearData()

    // endregion

    // region Shared Prefs Methods

    fun clearDeletedIds()

    /**
     * Stores the ids of the cards that have been shown.
     */
    fun storeShownCards(cardIds: Set<String>)

    fun getShownCards(): Set<String>

    fun clearShownCards()

    /**
     * Returns the BaseRequest for this account instance.
     *
     * @return [BaseRequest] used for making the API call.
     */
    @Throws(InvalidEncryptionKeyException::class, JSONException::class)
    fun getBaseRequest(): BaseRequest

    /**
     * Stores the categories from the server response.
     */
    fun storeCategories(categories: JSONArray)

    /**
     * Stores the ids of the cards that were deleted.
     */
    fun saveDeletedCardId(cardIds: Set<String>)

    fun getDeletedCardIds(): Set<String>

    /**
     * Reads the stored SDK status, so it can throw JSONException if the stored value cannot be
     * parsed.
     */
    @Throws(JSONException::class)
    fun isSdkEnabled(): Boolean

    /**
     * DEFAULT_LAST_SYNC_TIME, 0, is returned when no sync time has been stored.
     */
    fun getLastCardSyncTime(): Long

    fun storeLastCardSyncTime(time: Long)

    /**
     * DEFAULT_LAST_STATS_SYNC_TIME, 0, is returned when no stats sync time has been stored.
     */
    fun getLastStatsSyncTime(): Long

    fun storeLastStatsSyncTime(time: Long)

    /**
     * Stores the [SyncInterval] retrieved from the server.
     *
     * @param syncInterval Sync interval to be stored
     */
    @Throws(JSONException::class)
    fun storeSyncInterval(syncInterval: SyncInterval)

    /**
     * Returns the [SyncInterval] stored in the local repository.
     *
     * @return [SyncInterval] stored in the local repository.
     */
    fun getSyncInterval(): SyncInterval

    /**
     * Returns the [SdkStatus] stored locally.
     */
    @Throws(JSONException::class)
    fun getSdkStatus(): SdkStatus

    /**
     * Saves whether the "All" tab is shown; DEFAULT_SHOW_ALL_TAB_STATE, false, is read back when
     * nothing is stored.
     */
    fun storeShowAllTabState(state: Boolean)

    fun isShowAllTabEnabled(): Boolean

    /**
     * Reports whether cards may be stored and fetched from the network.
     */
    fun isStorageAndAPICallEnabled(): Boolean

    // endregion
}
