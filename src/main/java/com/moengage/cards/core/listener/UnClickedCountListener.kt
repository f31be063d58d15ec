package com.moengage.cards.core.listener

import com.moengage.cards.core.model.UnClickedCountData

/**
 * Called with the un-clicked card count; null when there is no SDK instance.
 */
interface UnClickedCountListener {
    /**
     * Implementations must accept null, as the parameter type allows.
     */
    fun onCountAvailable(data: UnClickedCountData?)
}
