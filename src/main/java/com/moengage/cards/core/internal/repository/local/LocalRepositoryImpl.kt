/*
 * Implements the cards local repository for one SDK instance through its DataAccessor. Card rows
 * go through the instance's database adapter, converted to and from ContentValues and cursors by a
 * MarshallingHelper. Categories, shown and deleted id sets, sync times, the sync interval and the
 * show-all-tab flag go through its preference store. Most card reads share queryCards, which
 * applies a where clause, sorts newest update first and drops rows the helper cannot convert. The
 * filters combine visibility, deletion, category, pin and new-card conditions as SQL fragments
 * with bound arguments, and clearData empties both stores.
 */
package com.moengage.cards.core.internal.repository.local

import android.content.ContentValues
import android.content.Context
import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.model.SyncInterval
import com.moengage.cards.core.internal.repository.syncIntervalFromJson
import com.moengage.cards.core.model.CampaignState
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.SdkStatus
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.database.QueryParams
import com.moengage.core.internal.model.database.WhereClause
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.getBaseRequest
import com.moengage.plugin.base.cards.internal.campaignStateToJson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Trailing spaces keep tokens apart when fragments are concatenated; the combined filter reads
 * visibility_status = "SHOW"  AND is_deleted = 0 before any extra AND clause is appended.
 */
private const val DELETED_FILTER = "is_deleted = 0 "
private const val VISIBILITY_STATUS_FILTER = "visibility_status = \"SHOW\" "
private const val FILTER_HIDDEN_CARDS_AND_DELETED_CARDS =
    VISIBILITY_STATUS_FILTER + " AND " + DELETED_FILTER

/**
 * Applied to every card query, so getCardById's firstOrNull is the most recently updated match.
 */
private const val DEFAULT_SORT_ORDER = "last_updated_time DESC"

/**
 * Preference keys; clearData removes exactly these seven.
 */
private const val PREF_KEY_CATEGORIES = "card_categories"
private const val PREF_KEY_DELETED_CARDS = "card_deleted_ids"
private const val PREF_KEY_SHOWN_CARDS = "card_shown_ids"
private const val PREF_KEY_LAST_SYNC_TIME = "card_last_sync_time"
private const val PREF_KEY_STATS_LAST_SYNC_TIME = "card_stats_last_sync_time"
private const val PREF_KEY_SHOW_ALL_TAB = "card_show_all_tab"
private const val PREF_KEY_SYNC_INTERVAL = "card_sync_interval"

/**
 * Returned when no value is stored, including after clearData.
 */
internal const val DEFAULT_LAST_SYNC_TIME = 0L

internal const val DEFAULT_LAST_STATS_SYNC_TIME = 0L

internal const val DEFAULT_SHOW_ALL_TAB_STATE = false

internal val PROJECTION = arrayOf(
    "_id",
    "card_id",
    "category",
    "campaign_state",
    "visibility_status",
    "last_updated_time",
    "campaign_payload",
    "is_pinned",
    "deletion_time",
    "is_new_card",
    "is_deleted",
    "priority"
)

private const val TABLE_NAME = "CARDS"

/**
 * Used until the server sends the sync intervals, in seconds.
 */
private val DEFAULT_SYNC_INTERVAL = SyncInterval(appOpen = 900, appInbox = 900, pullToRefresh = 0, userActivity = 900)

/**
 * Cards live in the instance's CARDS table, the rest in its preferences. Deleting a card only
 * marks it deleted, so a later sync does not bring it back before the server has been told.
 */
internal class LocalRepositoryImpl(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
) : LocalRepository {

    private val tag = "CardsCore_2.0.2_LocalRepositoryImpl"
    private val marshallingHelper = MarshallingHelper(context, sdkInstance)
    // A getter, so the preference is fetched from dataAccessor on every access instead of being
    // cached.
    private val preference get() = dataAccessor.getPreference()

    // New cards go through insertCard. Updates overwrite the columns the helper writes on rows
    // matched by card_id, so an update for an id not yet in the table changes nothing.
    override fun addOrUpdateCards(newCardList: List<CardEntity>, updateCardList: List<CardEntity>) {
        newCardList.forEach { insertCard(it) }
        updateCardList.forEach {
            dataAccessor.dbAdapter.update(TABLE_NAME, marshallingHelper.cardModelToContentValues(it), byCardId(it.cardId))
        }
    }

    override fun updateNewCardState(cardId: String, state: Boolean): Int {
        // Booleans are stored as 1/0, matching the "1" arguments used by the new-card and pinned
        // filters.
        val values = ContentValues().apply { put("is_new_card", if (state) 1 else 0) }
        return dataAccessor.dbAdapter.update(TABLE_NAME, values, byCardId(cardId))
    }

    override fun updateCardState(cardId: String, campaignState: CampaignState, isPinned: Boolean, deletionTime: Long): Int {
        val values = ContentValues().apply {
            // campaign_state holds the JSON text of the state.
            put("campaign_state", campaignStateToJson(campaignState).toString())
            put("is_pinned", if (isPinned) 1 else 0)
            put("deletion_time", deletionTime)
        }
        return dataAccessor.dbAdapter.update(TABLE_NAME, values, byCardId(cardId))
    }

    override fun getNewCards(): List<CardEntity> =
        queryCards(WhereClause(FILTER_HIDDEN_CARDS_AND_DELETED_CARDS + " AND is_new_card = ?", arrayOf("1")))

    // Only is_deleted flips to 1. The row stays: DELETED_FILTER hides it from most reads, but
    // getAllCards still returns it and removeExpiredCards can remove it.
    override fun deleteCard(cardId: String): Int {
        val values = ContentValues().apply { put("is_deleted", 1) }
        return dataAccessor.dbAdapter.update(TABLE_NAME, values, byCardId(cardId))
    }

    // Hard delete of rows whose deletion_time is set and earlier than time.
    override fun removeExpiredCards(time: Long): Int =
        dataAccessor.dbAdapter.delete(TABLE_NAME, expiredBefore(time))

    override fun insertCard(cardEntity: CardEntity): Long =
        dataAccessor.dbAdapter.insert(TABLE_NAME, marshallingHelper.cardModelToContentValues(cardEntity))

    override fun getAllActiveCards(): List<CardEntity> = queryCards(WhereClause(FILTER_HIDDEN_CARDS_AND_DELETED_CARDS))

    // Uses the same clause as removeExpiredCards, so with the same time it returns the ids that
    // call would delete, hidden and soft-deleted cards included.
    override fun getCampaignsEligibleForDeletion(currentTime: Long): Set<String> =
        queryCards(expiredBefore(currentTime)).map { it.cardId }.toSet()

    override fun getCardById(cardId: String): CardEntity? = queryCards(byCardId(cardId)).firstOrNull()

    // Excludes only deleted cards; hidden ones are kept.
    override fun getCardIds(): List<String> = queryCards(WhereClause(DELETED_FILTER)).map { it.cardId }

    // A card whose category is not among the stored categories is active but not visible; with
    // nothing stored the list is empty, so no card is returned.
    override fun getVisibleCards(): List<CardEntity> {
        val categories = getCategories()
        return getAllActiveCards().filter { it.category in categories }
    }

    override fun getCards(): List<CardEntity> = getAllActiveCards()

    override fun getCardsForCategory(category: String): List<CardEntity> =
        queryCards(WhereClause(FILTER_HIDDEN_CARDS_AND_DELETED_CARDS + " AND category = ?", arrayOf(category)))

    override fun getPinnedCardsForCategory(category: String): List<CardEntity> = queryCards(
        WhereClause(FILTER_HIDDEN_CARDS_AND_DELETED_CARDS + " AND category = ? AND is_pinned = ?", arrayOf(category, "1"))
    )

    override fun getPinnedCards(): List<CardEntity> =
        queryCards(WhereClause(FILTER_HIDDEN_CARDS_AND_DELETED_CARDS + " AND is_pinned = ?", arrayOf("1")))

    // A null clause returns every row, deleted and hidden included. associateBy keeps the last
    // card seen for a repeated id, which under the descending sort is the least recently updated
    // one.
    override fun getAllCards(): Map<String, CardEntity> = queryCards(null).associateBy { it.cardId }

    override fun getCategories(): List<String> {
        // Reads the JSON array text written by storeCategories; a malformed value throws
        // JSONException.
        val categories = JSONArray(preference.getString(PREF_KEY_CATEGORIES, "[]"))
        return (0 until categories.length()).map { categories.getString(it) }
    }

    override fun clearData() {
        // A null where clause deletes every row of the table.
        dataAccessor.dbAdapter.delete(TABLE_NAME, null)
        listOf(
            PREF_KEY_CATEGORIES, PREF_KEY_DELETED_CARDS, PREF_KEY_SHOWN_CARDS, PREF_KEY_LAST_SYNC_TIME,
            PREF_KEY_STATS_LAST_SYNC_TIME, PREF_KEY_SHOW_ALL_TAB, PREF_KEY_SYNC_INTERVAL
        ).forEach { preference.removeKey(it) }
    }

    override fun clearDeletedIds() = preference.removeKey(PREF_KEY_DELETED_CARDS)

    /**
     * Adds to the ids stored before; the caller may clear its set right after.
     */
    override fun storeShownCards(cardIds: Set<String>) =
        preference.putStringSet(PREF_KEY_SHOWN_CARDS, getShownCards() + cardIds)

    override fun getShownCards(): Set<String> = preference.getStringSet(PREF_KEY_SHOWN_CARDS)

    override fun clearShownCards() = preference.removeKey(PREF_KEY_SHOWN_CARDS)

    override fun getBaseRequest(): BaseRequest = context.getBaseRequest(sdkInstance)

    override fun storeCategories(categories: JSONArray) = preference.putString(PREF_KEY_CATEGORIES, categories.toString())

    /**
     * Adds to the ids stored before; the caller may clear its set right after.
     */
    override fun saveDeletedCardId(cardIds: Set<String>) =
        preference.putStringSet(PREF_KEY_DELETED_CARDS, getDeletedCardIds() + cardIds)

    override fun getDeletedCardIds(): Set<String> = preference.getStringSet(PREF_KEY_DELETED_CARDS)

    override fun isSdkEnabled(): Boolean = getSdkStatus().isEnabled

    override fun getLastCardSyncTime(): Long = preference.getLong(PREF_KEY_LAST_SYNC_TIME, DEFAULT_LAST_SYNC_TIME)

    override fun storeLastCardSyncTime(time: Long) = preference.putLong(PREF_KEY_LAST_SYNC_TIME, time)

    override fun getLastStatsSyncTime(): Long =
        preference.getLong(PREF_KEY_STATS_LAST_SYNC_TIME, DEFAULT_LAST_STATS_SYNC_TIME)

    override fun storeLastStatsSyncTime(time: Long) = preference.putLong(PREF_KEY_STATS_LAST_SYNC_TIME, time)

    // getSyncInterval reads this string back through syncIntervalFromJson.
    override fun storeSyncInterval(syncInterval: SyncInterval) {
        val json = JSONObject()
            .put("app_open", syncInterval.appOpen)
            .put("app_inbox", syncInterval.appInbox)
            .put("pull_to_refresh", syncInterval.pullToRefresh)
            .put("user_activity", syncInterval.userActivity)
        preference.putString(PREF_KEY_SYNC_INTERVAL, json.toString())
    }

    override fun getSyncInterval(): SyncInterval {
        // Until an interval is stored, or after clearData, the defaults are returned.
        val stored = preference.getString(PREF_KEY_SYNC_INTERVAL, null) ?: return DEFAULT_SYNC_INTERVAL
        return syncIntervalFromJson(JSONObject(stored))
    }

    override fun getSdkStatus(): SdkStatus = CoreInternalHelper.getSdkStatus(context, sdkInstance)

    override fun storeShowAllTabState(state: Boolean) = preference.putBoolean(PREF_KEY_SHOW_ALL_TAB, state)

    override fun isShowAllTabEnabled(): Boolean = preference.getBoolean(PREF_KEY_SHOW_ALL_TAB, DEFAULT_SHOW_ALL_TAB_STATE)

    override fun isStorageAndAPICallEnabled(): Boolean =
        CoreInternalHelper.isStorageAndAPICallEnabled(context, sdkInstance)

    // Bound argument, so the card id is never spliced into the SQL text.
    private fun byCardId(cardId: String) = WhereClause("card_id = ?", arrayOf(cardId))

    // A deletion_time of -1 is left out. For time 1000, a row with deletion_time 900 matches,
    // while rows with -1 or 1000 do not.
    private fun expiredBefore(time: Long) = WhereClause("deletion_time != ? AND deletion_time < ?", arrayOf("-1", time.toString()))

    private fun queryCards(whereClause: WhereClause?): List<CardEntity> {
        val cards = mutableListOf<CardEntity>()
        // use closes the cursor even if conversion throws; a null cursor leaves the list empty.
        dataAccessor.dbAdapter.query(TABLE_NAME, QueryParams(PROJECTION, whereClause, DEFAULT_SORT_ORDER))?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows the helper returns null for are left out, so the count can be lower than
                // the number of rows matched.
                marshallingHelper.cardModelFromCursor(cursor)?.let { cards.add(it) }
            }
        }
        sdkInstance.logger.log { "$tag queryCards() : ${whereClause?.selection} -> ${cards.size}" }
        return cards
    }
}
