package com.moengage.inapp.internal.listeners

import com.moengage.inapp.internal.model.enums.DisplaySize

/**
 * Told when a resizeable nudge starts and ends a change of size.
 */
interface OnInAppDisplaySizeChangeListener {
    /**
     * Both callbacks carry the size at the moment of the call, MINIMISED or FULLSCREEN.
     */
    fun onDisplaySizeChangeStart(currentDisplaySize: DisplaySize)

    fun onDisplaySizeChangeEnd(currentDisplaySize: DisplaySize)
}
