/*
 * Converts card-module models into org.json trees and reads a card list back from JSON. Most
 * top-level helpers, such as cardDataToJson, cardsForCategoryToJson and the count helpers, build
 * the same envelope: an "accountMeta" object holding the appId from instanceMetaToJson, next to a
 * "data" object with the payload. cardsSyncToJson fills accountMeta from an AccountMeta instead.
 * Cards are serialized by descending composition: cardToJson calls templateToJson and
 * metaDataToJson, templates expand into containers, containers into widgets and actions, and
 * metadata into display controls, show time and campaign state. The nullable inputs handled here
 * become empty arrays, false or JSONObject.NULL rather than missing keys.
 */
package com.moengage.plugin.base.cards.internal

import com.moengage.cards.core.internal.repository.CardParser
import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardData
import com.moengage.cards.core.model.CardInfo
import com.moengage.cards.core.model.Container
import com.moengage.cards.core.model.DisplayControl
import com.moengage.cards.core.model.MetaData
import com.moengage.cards.core.model.Showtime
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.cards.core.model.Template
import com.moengage.cards.core.model.Widget
import com.moengage.cards.core.model.action.Action
import com.moengage.cards.core.model.action.NavigationAction
import com.moengage.cards.core.model.enums.NavigationType
import com.moengage.cards.core.model.styles.ButtonStyle
import com.moengage.cards.core.model.styles.ContainerStyle
import com.moengage.cards.core.model.styles.TextStyle
import com.moengage.cards.core.model.styles.WidgetStyle
import com.moengage.core.internal.utils.JsonBuilder
import com.moengage.core.model.AccountMeta
import com.moengage.plugin.base.internal.model.InstanceMeta
import com.moengage.plugin.base.internal.accountMetaToJson
import com.moengage.plugin.base.internal.mapToJson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps list order. Each element goes through actionToJson, so navigation actions carry extra keys
 * that other actions lack.
 */
internal fun actionListToJson(actionList: List<Action>): JSONArray {
    return JSONArray().apply {
        actionList.forEach { action ->
            put(actionToJson(action))
        }
    }
}

/**
 * Builds name and value, with the action type's enum name lowercased. The extra keys below are
 * added only for navigation actions.
 */
internal fun actionToJson(action: Action): JSONObject {
    return JsonBuilder()
        .putString("name", action.actionType.name.lowercase())
        .putString("value", action.value)
        .apply {
            // Example: a NavigationAction with NavigationType.DEEPLINK adds "type": "deepLink" and
            // writes its key-value pairs under "kvPairs".
            if (action is NavigationAction) {
                putString("type", navigationTypeToString(action.navigationType))
                putJsonObject("kvPairs", action.kvPair.mapToJson())
            }
        }.build()
}

/**
 * totalShownCount is written under the key "totalShowCount", while the other keys match their
 * property names.
 */
internal fun campaignStateToJson(campaignState: CampaignState): JSONObject {
    return JsonBuilder()
        .putLong("localShowCount", campaignState.localShowCount)
        .putBoolean("isClicked", campaignState.isClicked)
        .putLong("firstReceived", campaignState.firstReceived)
        .putLong("firstSeen", campaignState.firstSeen)
        .putLong("totalShowCount", campaignState.totalShownCount)
        .build()
}

/**
 * A null CardData still produces a "cards" key holding an empty array, so the payload shape stays
 * the same.
 */
internal fun cardDataToJson(cardsData: CardData?, instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(instanceMeta))
        put("data", JSONObject().apply {
            val cards = cardsData?.cards ?: emptyList()
            put("cards", cardListToJson(cards))
        })
    }
}

/**
 * Unlike cardDataToJson, the data object comes from cardsDataToJson, so it also carries categories
 * and the all-tab flag.
 */
internal fun cardInfoToJson(cardsInfo: CardInfo?, instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(instanceMeta))
        put("data", cardsDataToJson(cardsInfo))
    }
}

/**
 * Reads the "cards" array of the given object, and a missing or non-array value gives an empty
 * list. getJSONObject throws JSONException when an element is not an object, so one bad element
 * fails the whole parse. Order is kept.
 */
internal fun cardListFromJson(data: JSONObject): List<Card> {
    val jsonArray = data.optJSONArray("cards") ?: JSONArray()
    val cardsArr = mutableListOf<Card>()
    for (i in 0 until jsonArray.length()) {
        val cardJson = jsonArray.getJSONObject(i)
        val card = cardModelFromJson(cardJson)
        cardsArr.add(card)
    }
    return cardsArr
}

internal fun cardListToJson(list: List<Card>): JSONArray {
    val cardsArr = JSONArray()
    for (i in 0 until list.size) {
        cardsArr.put(cardToJson(list[i]))
    }
    return cardsArr
}

/**
 * Delegates parsing to the core CardParser, which is built afresh on each call with the logger
 * from getLogger().
 */
internal fun cardModelFromJson(cardJson: JSONObject): Card {
    return CardParser(getLogger()).cardFromJson(cardJson)
}

/**
 * Writes both the numeric id and the string card_id. The template and metadata become nested
 * objects through their own helpers.
 */
internal fun cardToJson(card: Card): JSONObject {
    return JsonBuilder()
        .putLong("id", card.id)
        .putString("card_id", card.cardId)
        .putString("category", card.category)
        .putJsonObject("template_data", templateToJson(card.template))
        .putJsonObject("meta_data", metaDataToJson(card.metaData))
        .build()
}

/**
 * A null category list is written as an empty "categories" array and is never omitted.
 */
internal fun cardsCategoriesToJson(categories: List<String>?, instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(instanceMeta))
        put("data", JSONObject().apply {
            val categoryList = JSONArray().apply {
                categories?.forEach { category ->
                    put(category)
                }
            }
            put("categories", categoryList)
        })
    }
}

/**
 * Every field has a default for a null CardInfo. Example: null gives categories [],
 * shouldShowAllTab false and cards [].
 */
internal fun cardsDataToJson(cardInfo: CardInfo?): JSONObject {
    val catsArr = JSONArray().apply {
        cardInfo?.categories?.forEach { put(it) }
    }
    return JsonBuilder()
        .putJsonArray("categories", catsArr)
        .putBoolean("shouldShowAllTab", cardInfo?.shouldShowAllTab ?: false)
        .putJsonArray("cards", cardListToJson(cardInfo?.cards ?: emptyList()))
        .build()
}

/**
 * The requested category is echoed back in "data" next to its cards, and a null CardData yields an
 * empty cards array.
 */
internal fun cardsForCategoryToJson(accountMeta: InstanceMeta, cardsData: CardData?, category: String): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(accountMeta))
        put("data", JSONObject().apply {
            put("cards", cardListToJson(cardsData?.cards ?: emptyList()))
            put("category", category)
        })
    }
}

/**
 * Unlike the other envelopes, accountMeta here comes from an AccountMeta via accountMetaToJson. A
 * null SyncCompleteData keeps the "syncCompleteData" key, set to JSONObject.NULL.
 */
internal fun cardsSyncToJson(data: SyncCompleteData?, accountMeta: AccountMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", accountMeta.accountMetaToJson())
        put("data", JSONObject().apply {
            put("syncCompleteData", data?.let { syncCompleteDataToJson(it) } ?: JSONObject.NULL)
        })
    }
}

/**
 * Returns Any so the result can be either a JSONObject or JSONObject.NULL, and org.json accepts
 * both as values. Only the background colour is written.
 */
internal fun containerStyleToJson(style: ContainerStyle?): Any {
    return style?.let {
        JsonBuilder()
            .putString("bgColor", style.backgroundColor)
            .build()
    } ?: JSONObject.NULL
}

/**
 * Chains JSONObject.put, which returns the same object. A null style becomes JSONObject.NULL
 * through containerStyleToJson, so "style" is always present.
 */
internal fun containerToJson(container: Container): JSONObject {
    return JSONObject()
        .put("id", container.id)
        .put("type", container.type)
        .put("widgets", widgetListToJson(container.widgets))
        .put("actions", actionListToJson(container.actions))
        .put("style", containerStyleToJson(container.style))
}

internal fun containersToJson(containers: List<Container>): JSONArray {
    return JSONArray().apply {
        containers.forEach { put(containerToJson(it)) }
    }
}

/**
 * getJSONObject throws JSONException if "data" is absent or not an object, because no default is
 * supplied.
 */
internal fun dataPayloadFromJson(jsonObject: JSONObject): JSONObject {
    return jsonObject.getJSONObject("data")
}

/**
 * "max_times_to_show" is written from maxTimesToShow.
 */
internal fun displayControlToJson(displayControl: DisplayControl): JSONObject {
    return JsonBuilder()
        .putLong("expire_at", displayControl.expireAt)
        .putLong("expire_after_seen", displayControl.expireAfterSeen)
        .putLong("expire_after_delivered", displayControl.expireAfterDelivered)
        .putLong("max_times_to_show", displayControl.maxTimesToShow)
        .putBoolean("is_pin", displayControl.isPinned)
        .putJsonObject("show_time", showTimeToJson(displayControl.showTime))
        .build()
}

internal fun isAllCategoryEnabledToJson(isAllCategoryEnabled: Boolean, instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(instanceMeta))
        put("data", JSONObject().apply {
            put("isAllCategoryEnabled", isAllCategoryEnabled)
        })
    }
}

/**
 * Only the appId is exposed, and every InstanceMeta-based envelope here uses this object as
 * accountMeta.
 */
internal fun instanceMetaToJson(instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("appId", instanceMeta.appId)
    }
}

/**
 * Key style mixes camelCase and snake_case: updatedTime is written as "updated_at" while
 * deletionTime keeps its name. campaignPayload is nested without a conversion helper.
 */
internal fun metaDataToJson(metaData: MetaData): JSONObject {
    return JsonBuilder()
        .putLong("deletionTime", metaData.deletionTime)
        .putLong("updated_at", metaData.updatedTime)
        .putJsonObject("display_controls", displayControlToJson(metaData.displayControl))
        .putJsonObject("campaignState", campaignStateToJson(metaData.campaignState))
        .putJsonObject("metaData", metaData.metaData.mapToJson())
        .putBoolean("isNewCard", metaData.isNewCard)
        .putJsonObject("campaignPayload", metaData.campaignPayload)
        .build()
}

/**
 * The when is an expression over the enum, so it must cover every NavigationType. A new constant
 * stops compilation until a string is mapped here.
 */
internal fun navigationTypeToString(navigationType: NavigationType): String {
    return when (navigationType) {
        NavigationType.SCREENNAME -> "screenName"
        NavigationType.DEEPLINK -> "deepLink"
        NavigationType.RICHLANDING -> "richLanding"
    }
}

internal fun newCardCountToJson(count: Long, instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(instanceMeta))
        put("data", JSONObject().apply {
            put("newCardsCount", count)
        })
    }
}

/**
 * Uses the same envelope as newCardCountToJson, and only the data key differs.
 */
internal fun unClickedCardsCountToJson(count: Long, instanceMeta: InstanceMeta): JSONObject {
    return JSONObject().apply {
        put("accountMeta", instanceMetaToJson(instanceMeta))
        put("data", JSONObject().apply {
            put("unClickedCardsCount", count)
        })
    }
}

internal fun showTimeToJson(showtime: Showtime): JSONObject {
    return JsonBuilder()
        .putString("start_time", showtime.startTime)
        .putString("end_time", showtime.endTime)
        .build()
}

/**
 * syncType is written with its enum name unchanged, not lowercased like the template and widget
 * types.
 */
internal fun syncCompleteDataToJson(syncCompleteData: SyncCompleteData): JSONObject {
    return JSONObject().apply {
        put("hasUpdates", syncCompleteData.hasUpdates)
        put("syncType", syncCompleteData.syncType.name)
    }
}

/**
 * The template type is the enum name lowercased, and containers keep their list order.
 */
internal fun templateToJson(template: Template): JSONObject {
    return JsonBuilder()
        .putString("type", template.type.name.lowercase())
        .putJsonObject("kvPairs", template.kvPairs.mapToJson())
        .putJsonArray("containers", containersToJson(template.containers))
        .build()
}

internal fun widgetListToJson(list: List<Widget>): JSONArray {
    return JSONArray().apply {
        list.forEach { put(widgetToJson(it)) }
    }
}

/**
 * Only TextStyle and ButtonStyle add fontSize. Any other WidgetStyle yields just bgColor, and a
 * null style yields JSONObject.NULL.
 */
internal fun widgetStyleToJson(style: WidgetStyle?): Any {
    return style?.let {
        JsonBuilder()
            .putString("bgColor", style.backgroundColor)
            .apply {
                if (style is TextStyle) {
                    putInt("fontSize", style.fontSize)
                }
                if (style is ButtonStyle) {
                    putInt("fontSize", style.fontSize)
                }
            }
            .build()
    } ?: JSONObject.NULL
}

/**
 * The widget type is the lowercased enum name, content is put as given, and style may be
 * JSONObject.NULL.
 */
internal fun widgetToJson(widget: Widget): JSONObject {
    return JSONObject()
        .put("id", widget.id)
        .put("type", widget.type.name.lowercase())
        .put("content", widget.content)
        .put("style", widgetStyleToJson(widget.style))
        .put("actions", actionListToJson(widget.actions))
}
