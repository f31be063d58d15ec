/*
 * Builds the log line for the video view leaving its window and pausing.
 */
package com.moengage.inapp.internal.engine

internal class VideoDetachedMessage(private val helper: NudgesViewEngineHelper) : Function0<String> {
    override fun invoke() = "${helper.tag} createVideoView(): view detached from window now pausing video"
}
