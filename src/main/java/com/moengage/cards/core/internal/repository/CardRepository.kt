/*
 * Joins a remote and a local card store behind one object that implements both repository
 * interfaces. It also runs the card workflows: syncing cards with the server, counting new and
 * unclicked cards, listing cards per category with a pinned card first, and uploading stats and
 * deletions. Most workflows first check isModuleEnabled, then read local state, parse entities
 * into CardMeta and filter them through an Evaluator against the current time. A per-instance
 * cache from CardInstanceProvider carries card ids between steps: saveCards and
 * deleteExpiredCampaigns fill appSessionCards and deletedCards, and the persistAndSync methods
 * write those sets to storage and clear them before uploading.
 */
package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.CardInstanceProvider
import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.model.CardMeta
import com.moengage.cards.core.internal.model.CardPayload
import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.internal.model.network.DeleteRequest
import com.moengage.cards.core.internal.model.network.StatsRequest
import com.moengage.cards.core.internal.model.network.SyncRequest
import com.moengage.cards.core.internal.repository.local.LocalRepository
import com.moengage.cards.core.internal.repository.remote.RemoteRepository
import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.core.LogLevel
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.model.NetworkResult
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.core.internal.utils.JsonBuilder
import com.moengage.core.internal.utils.currentMillis
import com.moengage.core.internal.utils.currentSeconds

import org.json.JSONArray
import org.json.JSONObject

/**
 * Every override below passes its arguments unchanged to remoteRepository or localRepository and
 * returns that result. Only the non-override methods further down add logic, and they call the
 * delegates both directly and through these overrides.
 */
internal class CardRepository(
    private val remoteRepository: RemoteRepository,
    private val localRepository: LocalRepository,
    private val sdkInstance: SdkInstance
) : RemoteRepository, LocalRepository {

    /**
     * This overload only sends a prepared request. The SyncType overload further down decides
     * whether a sync is due, builds the request itself and stores the response.
     */
    override fun syncCards(syncRequest: SyncRequest): NetworkResult {
        return remoteRepository.syncCards(syncRequest)
    }

    override fun syncDeletedCards(deleteRequest: DeleteRequest): NetworkResult {
        return remoteRepository.syncDeletedCards(deleteRequest)
    }

    override fun syncStats(statsRequest: StatsRequest): NetworkResult {
        return remoteRepository.syncStats(statsRequest)
    }

    override fun clearData() {
        localRepository.clearData()
    }

    override fun clearDeletedIds() {
        localRepository.clearDeletedIds()
    }

    override fun clearShownCards() {
        localRepository.clearShownCards()
    }

    override fun deleteCard(cardId: String): Int {
        return localRepository.deleteCard(cardId)
    }

    override fun getAllActiveCards(): List<CardEntity> {
        return localRepository.getAllActiveCards()
    }

    override fun getAllCards(): Map<String, CardEntity> {
        return localRepository.getAllCards()
    }

    override fun getBaseRequest(): BaseRequest {
        return localRepository.getBaseRequest()
    }

    /**
     * syncCards passes seconds from currentSeconds() here and to removeExpiredCards, so both calls
     * in one sweep use the same timestamp.
     */
    override fun getCampaignsEligibleForDeletion(currentTime: Long): Set<String> {
        return localRepository.getCampaignsEligibleForDeletion(currentTime)
    }

    override fun getCardById(cardId: String): CardEntity? {
        return localRepository.getCardById(cardId)
    }

    override fun getCardIds(): List<String> {
        return localRepository.getCardIds()
    }

    override fun getCards(): List<CardEntity> {
        return localRepository.getCards()
    }

    override fun getCardsForCategory(category: String): List<CardEntity> {
        return localRepository.getCardsForCategory(category)
    }

    override fun getCategories(): List<String> {
        return localRepository.getCategories()
    }

    override fun getDeletedCardIds(): Set<String> {
        return localRepository.getDeletedCardIds()
    }

    override fun getLastCardSyncTime(): Long {
        return localRepository.getLastCardSyncTime()
    }

    override fun getLastStatsSyncTime(): Long {
        return localRepository.getLastStatsSyncTime()
    }

    override fun getNewCards(): List<CardEntity> {
        return localRepository.getNewCards()
    }

    override fun getPinnedCards(): List<CardEntity> {
        return localRepository.getPinnedCards()
    }

    override fun getPinnedCardsForCategory(category: String): List<CardEntity> {
        return localRepository.getPinnedCardsForCategory(category)
    }

    override fun getSdkStatus(): SdkStatus {
        return localRepository.getSdkStatus()
    }

    override fun getShownCards(): Set<String> {
        return localRepository.getShownCards()
    }

    override fun getSyncInterval(): SyncInterval {
        return localRepository.getSyncInterval()
    }

    override fun getVisibleCards(): List<CardEntity> {
        return localRepository.getVisibleCards()
    }

    override fun insertCard(cardEntity: CardEntity): Long {
        return localRepository.insertCard(cardEntity)
    }

    override fun isSdkEnabled(): Boolean {
        return localRepository.isSdkEnabled()
    }

    override fun isShowAllTabEnabled(): Boolean {
        return localRepository.isShowAllTabEnabled()
    }

    override fun isStorageAndAPICallEnabled(): Boolean {
        return localRepository.isStorageAndAPICallEnabled()
    }

    override fun removeExpiredCards(time: Long): Int {
        return localRepository.removeExpiredCards(time)
    }

    override fun saveDeletedCardId(cardIds: Set<String>) {
        localRepository.saveDeletedCardId(cardIds)
    }

    override fun storeCategories(categories: JSONArray) {
        localRepository.storeCategories(categories)
    }

    override fun storeLastCardSyncTime(time: Long) {
        localRepository.storeLastCardSyncTime(time)
    }

    override fun storeLastStatsSyncTime(time: Long) {
        localRepository.storeLastStatsSyncTime(time)
    }

    override fun storeShowAllTabState(state: Boolean) {
        localRepository.storeShowAllTabState(state)
    }

    override fun storeShownCards(cardIds: Set<String>) {
        localRepository.storeShownCards(cardIds)
    }

    override fun storeSyncInterval(syncInterval: SyncInterval) {
        localRepository.storeSyncInterval(syncInterval)
    }

    override fun updateCardState(
        cardId: String,
        campaignState: CampaignState,
        isPinned: Boolean,
        deletionTime: Long
    ): Int {
        return localRepository.updateCardState(cardId, campaignState, isPinned, deletionTime)
    }

    override fun updateNewCardState(cardId: String, state: Boolean): Int {
        return localRepository.updateNewCardState(cardId, state)
    }

    override fun addOrUpdateCards(
        newCardList: List<CardEntity>,
        updateCardList: List<CardEntity>
    ) {
        localRepository.addOrUpdateCards(newCardList, updateCardList)
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun getActiveCards(): List<CardMeta> {
        val cardParser = CardParser(sdkInstance.logger)
        val filteredCards = cardParser.cardMetaFromEntity(getAllActiveCards())

        return Evaluator(sdkInstance.logger)
            .getCardsEligibleForDisplay(filteredCards, currentMillis())
    }

    /**
     * Returns true when the sync changed local cards, meaning cards were saved or server-deleted
     * campaigns were removed. Returns false when no sync is due, when the request fails, or when
     * nothing changed. Throws NetworkRequestDisabledException instead of returning when the module
     * is disabled.
     */
    fun syncCards(syncType: SyncType): Boolean {
        // Locks on the class object rather than this instance, so syncs from every CardRepository
        // run one at a time. This stops two callers from both passing the interval check and
        // sending duplicate requests.
        synchronized(CardRepository::class.java) {
            if (!isModuleEnabled()) {
                throw NetworkRequestDisabledException("Account/SDK disabled.")
            }
            sdkInstance.logger.log {
                "$TAG syncCards() : Will try to sync cards, type: $syncType"
            }
            // the current time will be the last sync time persisted in the database
            val currentTime = currentSeconds()

            sdkInstance.logger.log {
                "$TAG syncCards() : Last Sync Time: ${getLastCardSyncTime()}"
            }
            sdkInstance.logger.log {
                "$TAG syncCards() : Sync Interval: ${getSyncInterval()}"
            }

            val evaluator = Evaluator(sdkInstance.logger)
            // The interval depends on the trigger. syncIntervalForType picks appOpen, appInbox or
            // pullToRefresh from the stored SyncInterval. The session flag comes from the shared
            // instance cache.
            val isSyncRequired =
                evaluator.isCardSyncRequired(
                    CardInstanceProvider.getCacheForInstance(sdkInstance).hasSyncedCardInSession,
                    syncIntervalForType(syncType, getSyncInterval()),
                    getLastCardSyncTime(),
                    currentTime
                )

            if (!isSyncRequired) {
                sdkInstance.logger.log {
                    "$TAG syncCards() : Sync not required."
                }
                return false
            }

            sdkInstance.logger.log {
                "$TAG syncCards() : Syncing Cards."
            }
            // getLastCardSyncTime is read here, before storeLastCardSyncTime runs. The server
            // therefore receives the previous sync time, together with the ids of all stored
            // cards.
            val request = SyncRequest(
                localRepository.getBaseRequest(),
                CoreUtils.getRequestId(),
                getLastCardSyncTime(),
                localRepository.getCardIds()
            )

            val networkResult = remoteRepository.syncCards(request)

            // A failure returns before any state is written. The last sync time stays unchanged,
            // so the next call weighs the interval against the old time again.
            if (networkResult is ResultFailure) {
                return false
            }

            networkResult as ResultSuccess
            val syncData = networkResult.data as SyncData

            // The sync time is stored only after a successful response. A ResultSuccess whose data
            // is not SyncData would throw at the cast above before reaching this point.
            storeLastCardSyncTime(currentTime)
            // A null interval in the response keeps the stored one. The show-all-tab flag and the
            // categories are overwritten on every successful sync.
            syncData.syncInterval?.also { storeSyncInterval(it) }
            storeShowAllTabState(syncData.shouldShowAllTab)

            // This flag records that server-deleted campaigns were removed locally. With it, the
            // method still reports a change when the response carries no cards.
            var isDeletedOnClient = false
            if (syncData.deletedCampaigns.isNotEmpty()) {
                syncData.deletedCampaigns.forEach { deleteCard(it) }
                isDeletedOnClient = true
            }

            storeCategories(syncData.categoriesList)

            // Expired cards are swept before the stored cards are read, so the snapshot reflects
            // whatever removeExpiredCards removed.
            deleteExpiredCampaigns(currentTime)
            // The map is copied into a mutable one because saveCards removes each entry it matches
            // against a payload.
            val storedCards = localRepository.getAllCards().toMutableMap()

            // An empty card list returns the deletion flag. For example, two deleted campaigns and
            // zero cards return true, while zero of each returns false.
            if (syncData.cardList.isEmpty()) {
                return isDeletedOnClient
            }

            saveCards(storedCards, syncData.cardList, request)
            return true
        }
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun getNewCardCount(): Long {
        try {
            sdkInstance.logger.log {
                "$TAG getNewCardCount() : Will fetch new cards."
            }
            if (!isModuleEnabled()) {
                return 0L
            }
            val newCards = localRepository.getNewCards()
            if (newCards.isEmpty()) {
                return 0L
            }
            val cardParser = CardParser(sdkInstance.logger)
            val cards = cardParser.cardMetaFromEntity(newCards)

            val evaluator = Evaluator(sdkInstance.logger)
            val currentMillis = currentMillis()
            var count = 0L
            for (card in cards) {
                if (evaluator.canShowCard(card, currentMillis)) {
                    count++
                }
            }
            return count
        } catch (e: Exception) {
            sdkInstance.logger.log(
                LogLevel.ERROR,
                e
            ) { "$TAG getNewCardCount() : " }
        }
        return 0L
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun getUnClickedCount(): Long {
        try {
            sdkInstance.logger.log({
                "$TAG getUnClickedCount() : Will fetch un-clicked count"
            })
            if (!isModuleEnabled()) {
                return 0L
            }

            val visibleCards = localRepository.getVisibleCards()
            if (visibleCards.isEmpty()) {
                return 0L
            }
            val cardParser = CardParser(sdkInstance.logger)
            val cards = cardParser.cardMetaFromEntity(visibleCards)
            val evaluator = Evaluator(sdkInstance.logger)
            val currentTime = currentMillis()
            val unClickedCount = cards.filter { (it.campaignState.isClicked == false) }
                .filter { evaluator.canShowCard(it, currentTime) }
                .size

            return unClickedCount.toLong()
        } catch (e: Exception) {
            sdkInstance.logger.log(
                LogLevel.ERROR,
                e
            ) { "$TAG getUnClickedCount() : " }
        }
        return 0L
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun cardsByCategory(category: String): List<CardMeta> {
        try {
            sdkInstance.logger.log({
                "$TAG cardsByCategory() : Fetching for category: $category"
            })
            if (!isModuleEnabled()) {
                return emptyList()
            }
            val cards = ArrayList<CardMeta>()
            val pinnedCard = getPinnedCardForCategory(category)
            pinnedCard?.let { cards.add(it) }
            val cardForCategory = if (category == "All") {
                localRepository.getCards()
            } else {
                localRepository.getCardsForCategory(category)
            }

            sdkInstance.logger.log({
                "$TAG cardsByCategory() : Cards for category $cardForCategory"
            })
            // Drops the card already added as pinned so it does not appear twice in the result.
            val filteredCards = cardForCategory
                .filterNot { it.cardId == pinnedCard?.cardId }

            sdkInstance.logger.log({
                "$TAG cardsByCategory() : Filtered Cards: $filteredCards"
            })
            val cardParser = CardParser(sdkInstance.logger)

            val filteredCardsMeta = cardParser.cardMetaFromEntity(filteredCards)

            // Only the non-pinned cards go through getCardsEligibleForDisplay. The pinned card was
            // already checked with canShowCard, so it keeps index 0.
            val displayCards = Evaluator(sdkInstance.logger)
                .getCardsEligibleForDisplay(filteredCardsMeta, currentMillis())
            cards.addAll(displayCards)

            return cards
        } catch (e: Exception) {
            sdkInstance.logger.log(
                LogLevel.ERROR,
                e
            ) { "$TAG cardsByCategory() : " }
        }
        return emptyList()
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun syncCardStats() {
        sdkInstance.logger.log({
            "$TAG syncCardStats() : Will sync stats now"
        })
        if (!isModuleEnabled()) return

        val shownCards = getShownCards()
        sdkInstance.logger.log({
            "$TAG syncCardStats() : Will sync stats for ids: $shownCards"
        })
        if (shownCards.isEmpty()) return

        val statsJsonArray = JSONArray()
        shownCards.forEach {
            val card = getCardById(it)
            if (card != null)
                statsJsonArray.put(statJsonFromCard(card))
        }

        // If every shown id is missing locally, nothing is sent and the shown set is kept.
        if (statsJsonArray.length() == 0) {
            sdkInstance.logger.log({
                "$TAG syncCardStats() : Not stats to sync"
            })
            return
        }

        val syncStatsRequest = StatsRequest(getBaseRequest(), CoreUtils.getRequestId(), statsJsonArray)
        val response = remoteRepository.syncStats(syncStatsRequest)
        if (response is ResultSuccess) {
            clearShownCards()
            storeLastStatsSyncTime(currentSeconds())
        }
    }

    /**
     * Adds the eligible ids to the cache's deletedCards before removing the cards, so
     * persistAndSyncDeletedCards can report them to the server later. Both calls use the same
     * currentTime.
     */
    private fun deleteExpiredCampaigns(currentTime: Long) {
        val expiredCampaigns = getCampaignsEligibleForDeletion(currentTime)
        if (expiredCampaigns.isNotEmpty()) {
            CardInstanceProvider.getCacheForInstance(sdkInstance).deletedCards.addAll(expiredCampaigns)
        }
        removeExpiredCards(currentTime)
    }

    /**
     * Returns the first pinned card, in repository order, that canShowCard accepts at the current
     * millisecond. Returns null when there are no pinned cards, when none can show, or when an
     * exception is caught and logged.
     */
    private fun getPinnedCardForCategory(category: String): CardMeta? {
        try {
            val cards: List<CardEntity> = if (category == "All") {
                localRepository.getPinnedCards()
            } else {
                localRepository.getPinnedCardsForCategory(category)
            }
            if (cards.isEmpty()) {
                return null
            }
            val cardParser = CardParser(sdkInstance.logger)
            val cardsMeta = cardParser.cardMetaFromEntity(cards)
            val evaluator = Evaluator(sdkInstance.logger)
            val currentTime = currentMillis()

            return cardsMeta.find { evaluator.canShowCard(it, currentTime) }
        } catch (exception: Exception) {
            sdkInstance.logger.log(
                LogLevel.ERROR,
                exception
            ) { "$TAG getPinnedCardForCategory() : " }
        }
        return null
    }

    /**
     * All four conditions must hold. Because && short-circuits, the later checks are skipped as
     * soon as one is false.
     */
    private fun isModuleEnabled(): Boolean {
        val isEnabled = isSdkEnabled() && sdkInstance.remoteConfig.isAppEnabled &&
                sdkInstance.remoteConfig.moduleStatus.isCardsEnabled && isStorageAndAPICallEnabled()
        sdkInstance.logger.log { "$TAG isModuleEnabled() : isEnabled? $isEnabled" }
        return isEnabled
    }

    /**
     * When nothing is stored, every payload is converted to a new entity and payloads the parser
     * returns null for are dropped. Otherwise, a payload whose id matches a stored card becomes an
     * update built from that card, and any other payload becomes a new entity. Both lists are then
     * written in a single addOrUpdateCards call.
     */
    private fun saveCards(
        storedCards: MutableMap<String, CardEntity>,
        currentCards: List<CardPayload>,
        syncRequest: SyncRequest
    ) {
        val cardParser = CardParser(sdkInstance.logger)
        if (storedCards.isEmpty()) {
            val addedCardEntities = currentCards.mapNotNull { cardParser.cardPayloadToEntity(it, syncRequest.uniqueId) }
            addOrUpdateCards(addedCardEntities, emptyList())
            return
        }

        val updateCardEntity = ArrayList<CardEntity>()
        val addedCardEntity = ArrayList<CardEntity>()

        for (cardPayload in currentCards) {
            val storedCard = storedCards[cardPayload.cardId]
            if (storedCard != null) {
                val updatedCardEntity = cardParser.updateExistingCard(cardPayload, storedCard, syncRequest.uniqueId)
                // Removing the matched entry means each stored card is paired with at most one
                // payload.
                storedCards.remove(cardPayload.cardId)
                updateCardEntity.add(updatedCardEntity)
            } else {
                val cardEntity = cardParser.cardPayloadToEntity(cardPayload, syncRequest.uniqueId)
                if (cardEntity != null) {
                    addedCardEntity.add(cardEntity)
                }
            }
        }

        // Track newly added cards in the current app session
        addedCardEntity.forEach {
            // These ids are later moved to the stored shown set by persistAndSyncCardStats and
            // then reported by syncCardStats.
            CardInstanceProvider.getCacheForInstance(sdkInstance).appSessionCards.add(it.cardId)
        }

        addOrUpdateCards(addedCardEntity, updateCardEntity)
    }

    /**
     * Always writes card_id. Every other field is written only when it is positive or true, so an
     * unset value is sent as a missing key rather than as zero or false. For example, show count
     * 2, not clicked, firstReceived 0 and firstSeen 0 give only card_id and show_count 2.
     */
    private fun statJsonFromCard(card: CardEntity): JSONObject {
        val jsonBuilder = JsonBuilder()
        jsonBuilder.putString("card_id", card.cardId)
        // Local shown count
        if (card.campaignState.localShowCount > 0) {
            jsonBuilder.putLong("show_count", card.campaignState.localShowCount)
        }
        // Card Clicked
        if (card.campaignState.isClicked) {
            jsonBuilder.putBoolean("is_clicked", true)
        }
        // First delivered time
        if (card.campaignState.firstReceived > 0) {
            jsonBuilder.putLong("first_delivered", card.campaignState.firstReceived)
        }
        // First seen time
        if (card.campaignState.firstSeen > 0) {
            jsonBuilder.putLong("first_seen", card.campaignState.firstSeen)
        }
        return jsonBuilder.build()
    }

    /**
     * Kotlin requires this when expression to cover every SyncType value. Adding a new type
     * therefore fails to compile until it gets an interval here.
     */
    private fun syncIntervalForType(syncType: SyncType, syncInterval: SyncInterval): Long {
        return when (syncType) {
            SyncType.APP_OPEN -> syncInterval.appOpen
            SyncType.INBOX_OPEN -> syncInterval.appInbox
            SyncType.PULL_TO_REFRESH -> syncInterval.pullToRefresh
        }
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun persistAndSyncCardStats() {
        val provider = CardInstanceProvider
        if (provider.getCacheForInstance(sdkInstance).appSessionCards.isNotEmpty()) {
            storeShownCards(provider.getCacheForInstance(sdkInstance).appSessionCards)
        }
        provider.getCacheForInstance(sdkInstance).appSessionCards.clear()
        syncCardStats()
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun persistAndSyncDeletedCards() {
        val provider = CardInstanceProvider
        saveDeletedCardId(provider.getCacheForInstance(sdkInstance).deletedCards)
        provider.getCacheForInstance(sdkInstance).deletedCards.clear()
        syncDeletedCards()
    }

    @Suppress("MemberVisibilityCanBePrivate") // public API
    fun syncDeletedCards() {
        try {
            sdkInstance.logger.log {
                "$TAG syncDeletedCards() : Will sync deleted cards."
            }
            if (!isModuleEnabled()) return
            val deletedCardIds = getDeletedCardIds()
            if (deletedCardIds.isEmpty()) {
                sdkInstance.logger.log { "$TAG syncDeletedCards() : No cards to delete." }
                return
            }
            sdkInstance.logger.log {
                "$TAG syncDeletedCards() : Deleting cards: $deletedCardIds"
            }
            val deleteRequest = DeleteRequest(getBaseRequest(), deletedCardIds, CoreUtils.getRequestId())

            val networkResult = remoteRepository.syncDeletedCards(deleteRequest)

            if (networkResult is ResultSuccess) {
                clearDeletedIds()
            }
        } catch (exception: Exception) {
            sdkInstance.logger.log(
                LogLevel.ERROR,
                exception
            ) { "$TAG syncDeletedCards() : " }
        }
    }

    /**
     * This prefix starts every log message written by this class.
     */
    private val TAG = "CardsCore_2.0.2_CardRepository"
}
