/*
 * Builds the log line for the video view attaching to a window and starting playback.
 */
package com.moengage.inapp.internal.engine

internal class VideoAttachedMessage(private val helper: NudgesViewEngineHelper) : Function0<String> {
    override fun invoke(): String = "${helper.tag} createVideoView(): view attached to window now playing video"
}
