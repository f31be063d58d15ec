/*
 * Tests NudgesViewEngineHelper under Robolectric with a bottom-right nudge layout built by hand.
 * The helper's resize-aware background and its video view are wired into that layout. Tests then
 * click the control ImageViews the helper adds, finding them by content description. A listener
 * records each display-size change as a "start"/"end" string, so tests can check the exact order
 * of transitions. The main looper is advanced by hand after clicks, so posted work finishes before
 * the assertions run.
 */
package com.moengage.inapp.internal.engine

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moengage.core.MoEngage
import com.moengage.inapp.internal.listeners.OnInAppDisplaySizeChangeListener
import com.moengage.inapp.internal.model.NativeCampaignPayload
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.model.enums.InAppPosition
import com.moengage.inapp.internal.widgets.MoEVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NudgesViewEngineHelperTest {

    /**
     * Ordered history of display-size callbacks, each entry being the phase and the DisplaySize;
     * one expansion appends "start MINIMISED" and then "end FULLSCREEN".
     */
    private val sizes = mutableListOf<String>()
    private lateinit var helper: NudgesViewEngineHelper
    private lateinit var primary: RelativeLayout
    private lateinit var background: View
    private lateinit var video: MoEVideoView

    @Before
    fun start() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sdk = MoEngage.initialise(activity, "inapp-app", "http://127.0.0.1:1/")
        helper = NudgesViewEngineHelper(activity, sdk, NativeCampaignPayload(InAppPosition.BOTTOM_RIGHT),
            object : OnInAppDisplaySizeChangeListener {
                override fun onDisplaySizeChangeStart(currentDisplaySize: DisplaySize) { sizes.add("start $currentDisplaySize") }
                override fun onDisplaySizeChangeEnd(currentDisplaySize: DisplaySize) { sizes.add("end $currentDisplaySize") }
            })
        val root = FrameLayout(activity)
        primary = RelativeLayout(activity)
        background = View(activity)
        primary.addView(background)
        val media = FrameLayout(activity)
        primary.addView(media, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The primary view starts 300 px tall and anchored bottom-end; the minimise test checks
        // that both the height and the gravity come back after a full-screen round trip.
        root.addView(primary, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300, Gravity.BOTTOM or Gravity.END))
        // The background and the video are attached to the helper before setContentView, so the
        // video reaches the window only when the layout is shown; the logging test expects that
        // attachment to have started playback.
        helper.handleBackgroundImageForResizeableNudge(background)
        video = helper.createVideoView(primary, media, Uri.parse("file:///video.mp4"), "no")
        activity.setContentView(root)
        // Drains queued main-looper work, so layout has run and primary.height is real before any
        // test reads it.
        idle()
    }

    /**
     * Runs the paused main looper and advances its clock by millis; the default of 0 only runs
     * tasks already due, while 400 lets delayed work from a resize complete.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Searches depth-first from view and returns the first view whose content description equals
     * description, or null if none matches; a match that is not an ImageView throws
     * ClassCastException.
     */
    private fun control(description: String, view: View = primary): ImageView? =
        if (view.contentDescription == description) view as ImageView
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { control(description, group.getChildAt(it)) } }

    @Test
    fun fullScreenControlExpandsTheNudgeAndMinimiseReturnsIt() {
        // Read after layout, so it holds the laid-out height rather than a layout-param constant.
        val minimisedHeight = primary.height
        control("Full screen")!!.performClick()
        idle(400)
        assertEquals(listOf("start MINIMISED", "end FULLSCREEN"), sizes)
        val expanded = primary.layoutParams as FrameLayout.LayoutParams
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, expanded.height)
        // Masks with Gravity.TOP to check only the vertical part, since the expanded gravity may
        // keep a horizontal part.
        assertEquals(Gravity.TOP, expanded.gravity and Gravity.TOP)
        assertEquals(View.GONE, control("Full screen")!!.visibility)
        assertEquals(View.VISIBLE, control("Minimise")!!.visibility)
        assertEquals(View.VISIBLE, background.visibility)
        // In full screen the video is centred inside its frame.
        assertEquals(Gravity.CENTER, (video.layoutParams as FrameLayout.LayoutParams).gravity)

        control("Minimise")!!.performClick()
        idle(400)
        // Both transitions append to the same list, so it holds the full history; the second pair
        // reports leaving FULLSCREEN and ending MINIMISED.
        assertEquals(listOf("start MINIMISED", "end FULLSCREEN", "start FULLSCREEN", "end MINIMISED"), sizes)
        val minimised = primary.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.BOTTOM or Gravity.END, minimised.gravity)
        assertEquals(minimisedHeight, minimised.height)
        assertEquals(View.VISIBLE, control("Full screen")!!.visibility)
        assertEquals(View.GONE, control("Minimise")!!.visibility)
    }

    @Test
    fun playAndPauseButtonsFollowTheVideo() {
        // The final idle in start has attached the video to the window, so it is already playing
        // without any click.
        assertTrue(video.isPlaying)
        assertEquals(View.GONE, control("Play")!!.visibility)
        assertEquals(View.VISIBLE, control("Pause")!!.visibility)
        // No idle follows these clicks, so the helper must swap Play and Pause visibility inside
        // the click handler itself.
        control("Pause")!!.performClick()
        assertEquals(View.VISIBLE, control("Play")!!.visibility)
        assertEquals(View.GONE, control("Pause")!!.visibility)
        control("Play")!!.performClick()
        assertEquals(View.GONE, control("Play")!!.visibility)
    }

    @Test
    fun theHelperLogsItsLazyMessagesAtThoseMoments() {
        // The "media player not initialized" entry asserted below is expected from this mute
        // click.
        control("Mute")!!.performClick()
        (video.parent as ViewGroup).removeView(video)
        // Removing the video from its parent first gives the detach-and-pause log; the full-screen
        // click then gives the start and end size logs of the background handler.
        control("Full screen")!!.performClick()
        idle(400)
        val logs = ShadowLog.getLogsForTag("MoEngage_inapp-app").map { it.msg }
        val tag = helper.tag
        // Each message is prefixed with helper.tag, so the expected strings are built from it.
        assertTrue(logs.contains("$tag createVideoView(): view attached to window now playing video"))
        assertTrue(logs.contains("$tag setVolume(): media player not initialized"))
        assertTrue(logs.contains("$tag createVideoView(): view detached from window now pausing video"))
        assertTrue(logs.contains("$tag handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeStart(): currentDisplaySize: MINIMISED"))
        assertTrue(logs.contains("$tag handleBackgroundImageForResizeableNudge() : onDisplaySizeChangeEnd(): currentDisplaySize: FULLSCREEN"))
    }
}
