/*
 * Builds the log line written when a resizeable nudge's background hides as a size change begins;
 * the text is built only when invoke is called.
 */
package com.moengage.inapp.internal.engine

import com.moengage.inapp.internal.model.enums.DisplaySize

internal class ResizeableBackgroundStartMessage(
    private val helper: NudgesViewEngineHelper,
    private val currentDisplaySize: DisplaySize,
) : Function0<String> {

    override fun invoke(): String = "${helper.tag} handleBackgroundImageForResizeableNudge() " +
        ": onDisplaySizeChangeStart(): currentDisplaySize: $currentDisplaySize"
}
