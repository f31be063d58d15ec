package com.moengage.cards.core.listener

import com.moengage.cards.core.model.NewCardCountData

/**
 * Called with the new-card count; null when there is no SDK instance.
 */
interface NewCardCountAvailableListener {
    /**
     * Implementations must accept null, as the parameter type allows.
     */
    fun onCountAvailable(data: NewCardCountData?)
}
