package com.moengage.cards.core.model

import org.json.JSONObject

/**
 * State and display rules of a card.
 * @param metaData Key-value pairs the campaign carries.
 */
class MetaData(
    var isPinned: Boolean,
    val campaignState: CampaignState,
    val deletionTime: Long,
    val displayControl: DisplayControl,
    val metaData: Map<String, Any?>,
    val isNewCard: Boolean,
    val updatedTime: Long,
    val campaignPayload: JSONObject
)
