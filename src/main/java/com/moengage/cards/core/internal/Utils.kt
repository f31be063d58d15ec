package com.moengage.cards.core.internal

import com.moengage.cards.core.MoECardsCoreConstants
import com.moengage.cards.core.model.Card
import com.moengage.core.Properties

/**
 * Adds the card's id, category and the key-value pairs its campaign carries to event properties.
 */
internal fun addMetaToEventProperties(card: Card, properties: Properties) {
    properties.addAttribute("card_id", card.cardId)
    properties.addAttribute(MoECardsCoreConstants.CATEGORY, card.category)
    // These are added after card_id and the category, in map order; values may be null.
    card.metaData.metaData.forEach { (key, value) -> properties.addAttribute(key, value) }
}
