/*
 * Builds the log line for a prepared video, with its position, size and aspect ratio.
 */
package com.moengage.inapp.internal.engine

import android.media.MediaPlayer

internal class VideoPrepareInfoMessage(
    private val helper: NudgesViewEngineHelper,
    private val mediaPlayer: MediaPlayer
) : Function0<String> {
    /**
     * The ratio is width over height as floats; for example, 1920 by 1080 gives about 1.78.
     */
    override fun invoke(): String =
        "${helper.tag} createVideoView(): onPrepareListener(): currentPosition= ${mediaPlayer.currentPosition} videoHeight= ${mediaPlayer.videoHeight} videoWidth= ${mediaPlayer.videoWidth} aspectRatio= ${(mediaPlayer.videoWidth.toFloat()) / (mediaPlayer.videoHeight.toFloat())}"
}
