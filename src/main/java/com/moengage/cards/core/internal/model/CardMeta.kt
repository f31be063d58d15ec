/*
 * Carries one card's metadata (identifiers, category, pin and new flags, campaign state, deletion
 * and update times, display control, a free-form metaData map and the raw campaign payload) and
 * prints them all through toString.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.DisplayControl
import org.json.JSONObject

/**
 * @suppress
 */
internal class CardMeta(
    val id: Long,
    val cardId: String,
    val category: String,
    val isPinned: Boolean,
    val campaignState: CampaignState,
    val deletionTime: Long,
    val displayControl: DisplayControl,
    val metaData: Map<String, Any?>,
    val isNewCard: Boolean,
    val updatedTime: Long,
    val campaignPayload: JSONObject
) {
    /**
     * Prints every field in declaration order instead of the default class name and hash code.
     */
    override fun toString(): String {
        // metaData prints through Map.toString as {key=value, ...}, with null values shown as
        // null.
        return "CardMeta(" +
            "id=$id, " +
            "cardId='$cardId', " +
            "category='$category', " +
            "isPinned=$isPinned, " +
            "campaignState=$campaignState, " +
            "deletionTime=$deletionTime, " +
            "displayControl=$displayControl, " +
            "metaData=$metaData, " +
            "isNewCard=$isNewCard, " +
            "updatedTime=$updatedTime, " +
            "campaignPayload=$campaignPayload" +
            ")"
    }
}
