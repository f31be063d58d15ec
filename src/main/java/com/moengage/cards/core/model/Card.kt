package com.moengage.cards.core.model

/**
 * A card as the app shows it.
 * @param id Row id of the card on this device.
 * @param cardId Id of the card on the server.
 */
class Card(
    val id: Long,
    val cardId: String,
    val category: String,
    val template: Template,
    val metaData: MetaData
)
