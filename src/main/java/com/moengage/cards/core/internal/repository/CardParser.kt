package com.moengage.cards.core.internal.repository

import com.moengage.cards.core.internal.model.CardEntity
import com.moengage.cards.core.internal.model.CardMeta
import com.moengage.cards.core.internal.model.CardPayload
import com.moengage.cards.core.internal.model.GlobalCampaignState
import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.DisplayControl
import com.moengage.cards.core.model.MetaData
import com.moengage.cards.core.model.Showtime
import com.moengage.cards.core.model.Template
import com.moengage.cards.core.model.VisibilityStatus
import com.moengage.core.LogLevel
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.utils.MoEUtils
import com.moengage.core.internal.utils.currentSeconds
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

private const val ID = "id"
private const val CARD_ID = "card_id"
private const val VISIBILITY_STATUS = "status"
private const val CATEGORY = "category"
private const val UPDATED_AT = "updated_at"
private const val META_DATA = "meta_data"
private const val CARD_META_DATA = "metaData"
private const val IS_PINNED = "is_pin"
private const val DISPLAY_CONTROL = "display_controls"
private const val SHOW_COUNT = "show_count"
private const val USER_ACTIVITY_IS_CLICKED = "is_clicked"
private const val FIRST_SEEN = "first_seen"
private const val FIRST_DELIVERED = "first_delivered"
private const val EXPIRE_AT = "expire_at"
private const val EXPIRE_AFTER_SEEN = "expire_after_seen"
private const val EXPIRE_AFTER_DELIVERED = "expire_after_delivered"
private const val MAX_TIMES_TO_SHOW = "max_times_to_show"
private const val SHOW_TIME = "show_time"
private const val START_TIME = "start_time"
private const val END_TIME = "end_time"
private const val TEMPLATE_DATA = "template_data"
private const val DELETION_TIME = "deletionTime"
private const val IS_NEW_CARD = "isNewCard"
private const val PRIORITY = "priority"

private const val CAMPAIGN_STATE = "campaignState"
private const val CAMPAIGN_PAYLOAD = "campaignPayload"
private const val GLOBAL_STATE = "user_activity"

/**
 * Parses and converts the information received from server to database entities and
 * vice-versa.
 *
 * @see CardPayload
 */
internal class CardParser(private val logger: Logger) {

    private val tag = "CardsCore_2.0.2_CardParser"

    /**
     * Parses the payload received from server.
     *
     * @param cardsArray the json array of campaigns.
     * @return successfully parsed Campaign Payload.
     */
    internal fun cardDataFromResponse(cardsArray: JSONArray): List<CardPayload> {
        val campaignList = mutableListOf<CardPayload>()
        (0 until cardsArray.length()).forEach { index ->
            val cardJsonObject = cardsArray.getJSONObject(index)
            // Cards that fail to parse are logged and left out, so the result can be shorter than
            // the array.
            val campaign = cardDataFromJson(cardJsonObject)
            if (campaign != null) {
                campaignList.add(campaign)
            }
        }
        return campaignList
    }

    internal fun cardDataFromJson(cardJson: JSONObject): CardPayload? {
        return try {
            // The id and display_controls keys are required and a missing one rejects the card.
            // user_activity is optional and defaults through globalStateFromJson.
            val cardId = cardJson.getString(ID)
            val globalCampaignJson = cardJson.optJSONObject(GLOBAL_STATE)
            val globalCampaignState = globalStateFromJson(globalCampaignJson)
            val displayControlJson = cardJson.getJSONObject(DISPLAY_CONTROL)
            val displayControl = displayControlFromJson(displayControlJson)
            CardPayload(
                    cardId = cardId,
                    globalCampaignState = globalCampaignState,
                    displayControl = displayControl,
                    campaignPayload = cardJson
            )
        } catch (e: Exception) {
            logger.log(
                    logLevel = LogLevel.ERROR,
                    throwable = e,
                    message = { "$tag cardDataFromJson() : " }
            )
            null
        }
    }

    /**
     * Converts the persistable data to [CardMeta].
     *
     * @param cardEntityList the persistable entity list.
     * @return successfully converted [CardMeta] list.
     */
    fun cardMetaFromEntity(cardEntityList: List<CardEntity>): List<CardMeta> {
        val campaignList = mutableListOf<CardMeta>()
        cardEntityList.forEach {
            // Entities whose payload lacks display_controls are logged and dropped, not returned
            // with defaults.
            val campaignPayload = cardMetaFromEntity(it)
            if (campaignPayload != null) {
                campaignList.add(campaignPayload)
            }
        }
        return campaignList
    }

    /**
     * Converts persistable data to [CardMeta].
     *
     * @param cardEntity the persistable entity.
     * @return successful [CardMeta] conversion.
     */
    private fun cardMetaFromEntity(cardEntity: CardEntity): CardMeta? {
        return try {
            val id = cardEntity.id
            val cardId = cardEntity.cardId
            val category = cardEntity.category
            val isPinned = cardEntity.isPinned
            val cardState = cardEntity.campaignState
            val deletionTime = cardEntity.deletionTime
            val displayControlJson = cardEntity.campaignPayload.getJSONObject(DISPLAY_CONTROL)
            val displayControl = displayControlFromJson(displayControlJson)
            val metaData = metaDataFromCampaignPayload(cardEntity.campaignPayload)
            val isNew = cardEntity.isNewCard
            val updatedTime = cardEntity.lastUpdatedTime
            val payload = cardEntity.campaignPayload
            CardMeta(id, cardId, category, isPinned, cardState, deletionTime = deletionTime,
                    displayControl = displayControl, metaData = metaData, isNewCard = isNew,
                    updatedTime = updatedTime, campaignPayload = payload)
        } catch (e: Exception) {
            logger.log(
                    logLevel = LogLevel.ERROR,
                    throwable = e,
                    message = { "$tag cardMetaFromCardModel() : " }
            )
            null
        }
    }

    /**
     * Converts Persistable data back to App payload Model.
     *
     * @param cardMetaList the persistable entity.
     * @return successful Card Payload conversion.
     */
    fun cardTemplateFromMeta(cardMetaList: List<CardMeta>): List<Card> {
        val campaignList = mutableListOf<Card>()
        cardMetaList.forEach {
            val campaignPayload = cardTemplateFromMeta(it)
            if (campaignPayload != null) {
                campaignList.add(campaignPayload)
            }
        }
        return campaignList
    }

    /**
     * Converts Server Payload to data to be persisted.
     *
     * @param cardPayload the campaign payload received from server.
     * @param uniqueId the current device Id.
     * @return successful Campaign entity conversion.
     */
    fun cardPayloadToEntity(cardPayload: CardPayload, uniqueId: String): CardEntity? {
        return try {
            val isCardClicked = cardPayload.globalCampaignState.isClicked
            // A card without a server delivery time (-1, no user_activity) is received now.
            val firstReceivedTime = cardPayload.globalCampaignState.firstReceived.takeIf { it != -1L } ?: currentSeconds()
            val firstSeenTime = cardPayload.globalCampaignState.firstShown
            // A fresh card has no local shows, so the total counts only the other devices.
            val totalShownCount = getTotalShowCount(0, cardPayload, uniqueId)
            val campaignState = CampaignState(
                    localShowCount = 0,
                    isClicked = isCardClicked,
                    firstReceived = firstReceivedTime,
                    firstSeen = firstSeenTime,
                    totalShownCount = totalShownCount
            )

            val id = cardPayload.cardId
            // valueOf throws for a status outside VisibilityStatus, and so does a missing status
            // or updated_at. Either way the catch turns it into null and the card is not stored.
            val status =
                    VisibilityStatus.valueOf(cardPayload.campaignPayload.getString(VISIBILITY_STATUS).uppercase())
            val category = cardPayload.campaignPayload.optString(CATEGORY, "")
            val updateTime = cardPayload.campaignPayload.getLong(UPDATED_AT)
            val payload = cardPayload.campaignPayload
            val isPinned = cardPayload.displayControl.isPinned
            val deletionTime = getDeletionTime(
                    cardPayload.displayControl, cardPayload.globalCampaignState,
                    campaignState
            )
            val priority = cardPayload.campaignPayload.optInt(PRIORITY, 0)
            // The id -1 is a placeholder for a row not yet stored. The positional true and false
            // set isNewCard and isDeleted, so every freshly synced card starts as new and not
            // deleted.
            CardEntity(-1, cardId = id, visibilityStatus = status, category = category,
                    lastUpdatedTime = updateTime, campaignPayload = payload,
                    isPinned = isPinned, campaignState = campaignState,
                    deletionTime = deletionTime, true, false, priority)
        } catch (e: Exception) {
            logger.log(
                    logLevel = LogLevel.ERROR,
                    throwable = e,
                    message = { "$tag cardDataToCardModel() : " }
            )
            null
        }
    }

    /**
     * Gets the total shown count: the local count plus the counts of all other device Ids.
     *
     * @param localCount storage value of showcount.
     * @param cardData the campaign payload received from server.
     * @param uniqueId current device unique Id.
     */
    private fun getTotalShowCount(
        localCount: Long,
        cardData: CardPayload,
        uniqueId: String,
    ): Long {
        var totalCount = localCount
        // The entry keyed by this device's unique id is skipped because localCount already holds
        // this device's shows. With localCount 2 and showCounts {this: 2, other: 3}, the total is
        // 5, not 7.
        cardData.globalCampaignState.showCounts.forEach {
            if (it.key != uniqueId) totalCount += it.value
        }
        return totalCount
    }

    /**
     * Computes the time at which the card should be deleted, -1 if it never expires or the
     * time cannot be computed yet.
     */
    private fun getDeletionTime(
        displayControl: DisplayControl,
        globalCampaignState: GlobalCampaignState,
        campaignState: CampaignState,
    ): Long {
        // Returns -1 only when none of the three expiry rules is set. A card with no expiry
        // therefore carries the same value as one whose deletion time cannot be worked out yet.
        if (displayControl.expireAt == -1L && displayControl.expireAfterDelivered == -1L &&
                displayControl.expireAfterSeen == -1L
        ) {
            return -1
        }
        // An absolute expireAt takes precedence over both relative rules. With expireAt 5000 and
        // expireAfterDelivered 60, the result is 5000 whatever the delivery time.
        if (displayControl.expireAt != -1L) {
            return displayControl.expireAt
        }
        // expireAfterDelivered is checked before expireAfterSeen, so when both are set the
        // seen-based rule is never used.
        if (displayControl.expireAfterDelivered != -1L) {
            // The server's first delivery time is preferred over the locally stored one. With
            // firstReceived 1000 and expireAfterDelivered 3600, the card is deleted at 4600.
            return if (globalCampaignState.firstReceived != -1L) {
                globalCampaignState.firstReceived + displayControl.expireAfterDelivered
            } else {
                campaignState.firstReceived + displayControl.expireAfterDelivered
            }
        }
        // This rule only applies once the card has been seen, on some device or locally. Until
        // then it falls through to -1 and is recomputed on a later update.
        if (displayControl.expireAfterSeen != -1L) {
            if (globalCampaignState.firstShown != -1L) {
                return globalCampaignState.firstShown + displayControl.expireAfterSeen
            }
            if (campaignState.firstSeen != -1L) {
                return campaignState.firstSeen + displayControl.expireAfterSeen
            }
        }
        return -1
    }

    /**
     * Updates the existing Campaign Model in the database.
     *
     * @param cardPayload the new campaign payload.
     * @param savedCard the existing campaign model from storage.
     * @param uniqueId the current device ID.
     * @return successful updated Campaign Model.
     */
    fun updateExistingCard(
        cardPayload: CardPayload,
        savedCard: CardEntity,
        uniqueId: String,
    ): CardEntity {
        val totalShowCount = getTotalShowCount(
                savedCard.campaignState.localShowCount, cardPayload,
                uniqueId
        )
        // The local show count is carried over from storage, because the server payload has no
        // count for this device.
        val localCount = savedCard.campaignState.localShowCount
        // A click recorded either on the server or locally is kept, so once clicked the card stays
        // clicked across syncs.
        val isCampaignClicked = cardPayload.globalCampaignState.isClicked || savedCard
                .campaignState.isClicked

        // The smaller of the stored and server first received times is kept, so a later sync
        // cannot move the delivery time forward; -1 means not set and never wins over a set time.
        val firstReceivedTime = if (savedCard.campaignState.firstReceived != -1L && (cardPayload.globalCampaignState
                .firstReceived == -1L || savedCard.campaignState.firstReceived < cardPayload.globalCampaignState.firstReceived)
        ) {
            savedCard.campaignState.firstReceived
        } else {
            cardPayload.globalCampaignState.firstReceived
        }

        // The smaller of the server and stored first seen times is kept; -1 means not seen there.
        val firstShownTime = if (cardPayload.globalCampaignState.firstShown != -1L && (savedCard.campaignState
                .firstSeen == -1L || cardPayload.globalCampaignState.firstShown < savedCard.campaignState.firstSeen)
        ) {
            cardPayload.globalCampaignState.firstShown
        } else {
            savedCard.campaignState.firstSeen
        }

        val cardState = CampaignState(
                localShowCount = localCount,
                isClicked = isCampaignClicked,
                firstReceived = firstReceivedTime,
                firstSeen = firstShownTime,
                totalShownCount = totalShowCount
        )

        val index = savedCard.id
        val cardId = cardPayload.cardId
        val status =
                VisibilityStatus.valueOf(cardPayload.campaignPayload.getString(VISIBILITY_STATUS).uppercase())
        val category = cardPayload.campaignPayload.optString(CATEGORY, "")
        val time = cardPayload.campaignPayload.getLong(UPDATED_AT)
        val payload = cardPayload.campaignPayload
        // Clicking a card unpins it, even when the server payload still marks it pinned.
        val isPinned = if (cardState.isClicked) false else cardPayload.displayControl.isPinned
        val deleteTime = getDeletionTime(
                cardPayload.displayControl, cardPayload.globalCampaignState,
                cardState
        )
        // The new and deleted flags are local state and survive a server update.
        val newCard = savedCard.isNewCard
        val deleted = savedCard.isDeleted
        val priority = cardPayload.campaignPayload.optInt(PRIORITY, 0)
        return CardEntity(id = index, cardId = cardId, visibilityStatus =
        status, category = category, lastUpdatedTime = time,
                campaignPayload = payload, isPinned = isPinned, campaignState =
                cardState, deletionTime = deleteTime, isNewCard = newCard, isDeleted =
                deleted, priority = priority)
    }

    /**
     * Parses the information in meta section of campaign payload.
     *
     * @param payload the campaign payload from server.
     */
    private fun metaDataFromCampaignPayload(payload: JSONObject): Map<String, Any> {
        if (!payload.has(META_DATA)) {
            return mapOf()
        }
        return MoEUtils.jsonToMap(payload.getJSONObject(META_DATA))
    }

    /**
     * Parses the Global Campaign State information from the payload.
     *
     * @param globalJson the global campaign data json.
     */
    private fun globalStateFromJson(globalJson: JSONObject?): GlobalCampaignState {
        if (globalJson == null) {
            // Without user_activity the card counts as never clicked, delivered or seen, with -1
            // for both times.
            return GlobalCampaignState(
                    showCounts = mapOf(),
                    isClicked = false,
                    firstReceived = -1,
                    firstShown = -1
            )
        }
        val showCount = jsonToMap(globalJson.optJSONObject(SHOW_COUNT))
        val isClicked = globalJson.optBoolean(USER_ACTIVITY_IS_CLICKED, false)
        // An absent first_seen stays -1, meaning the card has not been seen, and getDeletionTime
        // treats it that way.
        val firstShownTime = globalJson.optLong(FIRST_SEEN, -1)
        // An absent first_delivered is taken as the parse moment, in seconds. An
        // expireAfterDelivered window then counts from when this device parsed the card.
        val firstReceivedTime = globalJson.optLong(FIRST_DELIVERED, currentSeconds())

        return GlobalCampaignState(
                showCounts = showCount,
                isClicked = isClicked,
                firstReceived = firstReceivedTime,
                firstShown = firstShownTime
        )
    }

    /**
     * Converts a json of numeric values to a map; keys read before a parsing error are kept.
     */
    private fun jsonToMap(payloadJson: JSONObject?): Map<String, Long> {
        // A null or empty json gives an empty map, which getTotalShowCount reads as no shows on
        // other devices.
        if (payloadJson == null || payloadJson.length() == 0) {
            return HashMap()
        }
        // Every value must be a long. Keys read before the first failing value stay in the map and
        // the remaining keys are lost.
        val map = HashMap<String, Long>(payloadJson.length())
        val iterator = payloadJson.keys()
        try {
            while (iterator.hasNext()) {
                val key = iterator.next()
                map[key] = payloadJson.getLong(key)
            }
        } catch (e: Exception) {
            logger.log(
                    logLevel = LogLevel.ERROR,
                    throwable = e,
                    message = { "$tag jsonToMap() : " }
            )
        }
        return map
    }

    /**
     * Converts the Persisted data back to application level model.
     *
     * @param cardMeta the persisted data model.
     */
    private fun cardTemplateFromMeta(cardMeta: CardMeta): Card? {
        return try {
            val templateJson = cardMeta.campaignPayload.getJSONObject(TEMPLATE_DATA)
            // A template that fails to parse drops the card, the same as a parsing exception.
            val template = getTemplateFromJson(templateJson) ?: return null
            Card(
                    id = cardMeta.id,
                    cardId = cardMeta.cardId,
                    category = cardMeta.category,
                    template = template,
                    metaData = MetaData(
                            isPinned = cardMeta.isPinned,
                            campaignState = cardMeta.campaignState,
                            deletionTime = cardMeta.deletionTime,
                            displayControl = cardMeta.displayControl,
                            metaData = cardMeta.metaData,
                            isNewCard = cardMeta.isNewCard,
                            updatedTime = cardMeta.updatedTime,
                            campaignPayload = cardMeta.campaignPayload
                    )
            )
        } catch (e: Exception) {
            logger.log(
                    LogLevel.ERROR,
                    throwable = e,
                    message = { "$tag cardTemplateFromMeta() : " }
            )
            null
        }
    }

    /**
     * Parses the display control information in the Campaign Payload.
     *
     * @param displayJson the json object related to display control.
     */
    internal fun displayControlFromJson(displayJson: JSONObject): DisplayControl {
        // Each absent expiry or max-show value becomes -1, which getDeletionTime reads as not set.
        val expireAt = displayJson.optLong(EXPIRE_AT, -1)
        val expireAfterSeen = displayJson.optLong(EXPIRE_AFTER_SEEN, -1)
        val expireAfterDelivered = displayJson.optLong(EXPIRE_AFTER_DELIVERED, -1)
        val maxTimesToShow = displayJson.optLong(MAX_TIMES_TO_SHOW, -1)
        val isPinned = displayJson.optBoolean(IS_PINNED, false)
        val showTime = showTimeFromJson(displayJson.optJSONObject(SHOW_TIME))
        return DisplayControl(
                expireAt = expireAt,
                expireAfterSeen = expireAfterSeen,
                expireAfterDelivered = expireAfterDelivered,
                maxTimesToShow = maxTimesToShow,
                showTime = showTime,
                isPinned = isPinned
        )
    }

    private fun getTemplateFromJson(templateJson: JSONObject): Template? {
        return TemplateParser(templateJson, logger).parse()
    }

    /**
     * Parses the show time information, i.e. show start and end of the campaign.
     *
     * @param showTimeJson the json object related to showtime i.e. show start end information of
     * campaign.
     */
    private fun showTimeFromJson(showTimeJson: JSONObject?): Showtime {
        // A missing show_time gives empty start and end strings. If the object is present, both
        // start_time and end_time are required and a missing one throws.
        if (showTimeJson == null) return Showtime("", "")
        val startTime = showTimeJson.getString(START_TIME)
        val endTime = showTimeJson.getString(END_TIME)
        return Showtime(startTime, endTime)
    }

    /**
     * Parses a [Card] from its json representation.
     *
     * @param cardPayload the card json.
     */
    internal fun cardFromJson(cardPayload: JSONObject): Card {
        val templateJson = cardPayload.getJSONObject(TEMPLATE_DATA)
        // A template that cannot be parsed is reported as a JSONException, so callers handle it
        // like any other malformed card json.
        val template = getTemplateFromJson(templateJson) ?: throw JSONException(
                "Error Parsing " +
                        "JSON payload"
        )

        val id = cardPayload.getLong(ID)
        val cardId = cardPayload.getString(CARD_ID)
        val category = cardPayload.optString(CATEGORY, "")
        // Unlike the server payload, this json must contain meta_data, and inside it
        // display_controls and campaignState. A missing one throws.
        val metaDataJson = cardPayload.getJSONObject(META_DATA)
        val metaData = metaDataFromJson(metaDataJson, logger)
        return Card(id, cardId, category, template, metaData)
    }

    /**
     * Parses the [MetaData] section of a card json.
     */
    private fun metaDataFromJson(jsonObject: JSONObject, logger: Logger): MetaData {
        val parser = CardParser(logger)
        val displayControl = parser.displayControlFromJson(jsonObject.getJSONObject(DISPLAY_CONTROL))
        // The pinned flag is read from the display controls here, not from a separate field.
        val isPinned = displayControl.isPinned
        val campaignState = campaignStateFromJson(jsonObject.getJSONObject(CAMPAIGN_STATE))
        val deletionTime = jsonObject.optLong(DELETION_TIME, -1)
        // Absent optional sections default to empty maps and objects, and absent times to -1, so a
        // minimal card json still parses.
        val metaData = MoEUtils.jsonToMap(jsonObject.optJSONObject(CARD_META_DATA) ?: JSONObject())
        val isNewCard = jsonObject.optBoolean(IS_NEW_CARD, false)
        val updatedTime = jsonObject.optLong(UPDATED_AT, -1)
        val campaignPayload = jsonObject.optJSONObject(CAMPAIGN_PAYLOAD) ?: JSONObject()
        return MetaData(isPinned, campaignState, deletionTime, displayControl, metaData, isNewCard,
                updatedTime, campaignPayload)
    }
}
