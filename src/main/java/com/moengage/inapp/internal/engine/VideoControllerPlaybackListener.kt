/*
 * Keeps the play and pause buttons in step with the video: after a start the pause button shows,
 * and after a pause the play button shows.
 */
package com.moengage.inapp.internal.engine

import android.view.View
import android.widget.ImageView
import com.moengage.inapp.internal.listeners.VideoPlaybackListener
import com.moengage.inapp.internal.widgets.MoEVideoView

internal class VideoControllerPlaybackListener(
    private val videoView: MoEVideoView,
    private val playButton: ImageView,
    private val pauseButton: ImageView
) : VideoPlaybackListener {

    override fun onStart() {
        // A start callback while the video does not report playing leaves the buttons unchanged;
        // onPause does the same in reverse.
        if (!videoView.isPlaying) {
            return
        }
        playButton.visibility = View.GONE
        pauseButton.visibility = View.VISIBLE
    }

    override fun onPause() {
        if (videoView.isPlaying) {
            return
        }
        pauseButton.visibility = View.GONE
        playButton.visibility = View.VISIBLE
    }
}
