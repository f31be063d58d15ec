package com.moengage.inapp.internal.listeners

/**
 * Told when a video starts or pauses.
 */
internal interface VideoPlaybackListener {
    /**
     * MoEVideoView calls this right after VideoView.start(), on that caller's thread.
     */
    fun onStart()

    fun onPause()
}
