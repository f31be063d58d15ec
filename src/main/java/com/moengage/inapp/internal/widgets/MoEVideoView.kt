package com.moengage.inapp.internal.widgets

import android.content.Context
import android.widget.VideoView
import com.moengage.inapp.internal.listeners.VideoPlaybackListener

/**
 * A video view that tells its listener when playback starts and pauses.
 */
internal class MoEVideoView(context: Context) : VideoView(context) {

    var videoPlaybackListener: VideoPlaybackListener? = null

    /**
     * The listener is told only after VideoView has acted, on the thread that called start or
     * pause. With no listener set, playback runs unreported.
     */
    override fun start() {
        super.start()
        videoPlaybackListener?.onStart()
    }

    override fun pause() {
        super.pause()
        videoPlaybackListener?.onPause()
    }
}
