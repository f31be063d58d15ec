package com.moengage.cards.core.listener

import com.moengage.cards.core.model.CardData

/**
 * Called with the cards asked for; null when there is no SDK instance.
 */
interface CardAvailableListener {
    /**
     * From fetchCards this is always called on the main thread.
     */
    fun onCardAvailable(data: CardData?)
}
