/*
 * Builds the log line written when a resizeable nudge's background shows again after a size
 * change; the text is built only when invoke is called.
 */
package com.moengage.inapp.internal.engine

import com.moengage.inapp.internal.model.enums.DisplaySize

internal class ResizeableBackgroundEndMessage(
    private val helper: NudgesViewEngineHelper,
    private val currentDisplaySize: DisplaySize,
) : Function0<String> {

    override fun invoke(): String = "${helper.tag} handleBackgroundImageForResizeableNudge() " +
        ": onDisplaySizeChangeEnd(): currentDisplaySize: $currentDisplaySize"
}
