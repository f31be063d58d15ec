/*
 * Holds one card's record (identifiers, visibility, category, timestamps, campaign payload JSON,
 * and pinned, new, deleted and priority flags) and renders all twelve fields as one readable
 * string.
 */
package com.moengage.cards.core.internal.model

import com.moengage.cards.core.model.CampaignState
import com.moengage.cards.core.model.VisibilityStatus
import org.json.JSONObject

/**
 * @suppress
 */
internal class CardEntity(
    val id: Long,
    val cardId: String,
    val visibilityStatus: VisibilityStatus,
    val category: String,
    val lastUpdatedTime: Long,
    val campaignPayload: JSONObject,
    val isPinned: Boolean,
    val campaignState: CampaignState,
    val deletionTime: Long,
    val isNewCard: Boolean,
    val isDeleted: Boolean,
    val priority: Int,
) {
    /**
     * Replaces the default class name and hash code with every field's value.
     */
    override fun toString(): String {
        // cardId and category are wrapped in single quotes, so an empty string shows as '' instead
        // of vanishing.
        return "CardEntity(id=$id, " +
            "cardId='$cardId', " +
            "visibilityStatus=$visibilityStatus, " +
            "category='$category', " +
            "lastUpdatedTime=$lastUpdatedTime, " +
            "campaignPayload=$campaignPayload, " +
            "isPinned=$isPinned, " +
            "campaignState=$campaignState, " +
            "deletionTime=$deletionTime, " +
            "isNewCard=$isNewCard, " +
            "isDeleted=$isDeleted, " +
            "priority=$priority)"
    }
}
