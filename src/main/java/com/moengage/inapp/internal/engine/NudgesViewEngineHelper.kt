/*
 * createVideoView wires the buttons it builds to private steps. The mute button flips isMuted and
 * calls setVolume. The fullscreen and minimise buttons call expandToFullscreen and minimise, which
 * share resizeAnimator and hand the end of each animation to ExpandToFullscreenAnimatorListener or
 * ReturnToMinimisedAnimatorListener. The height saved on expand is the height minimise returns to,
 * so an expand has to come before a minimise; the minimise button stays hidden until an expand
 * ends.
 */
package com.moengage.inapp.internal.engine

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.R
import com.moengage.inapp.internal.listeners.OnInAppDisplaySizeChangeListener
import com.moengage.inapp.internal.model.NativeCampaignPayload
import com.moengage.inapp.internal.model.enums.DisplaySize
import com.moengage.inapp.internal.widgets.MoEVideoView

/**
 * Delay in ms before shown controls are hidden, provided the video is still playing by then.
 */
private const val CONTROLLER_HIDE_INTERVAL = 1500L
/**
 * Button side and padding are in dp; controllerButton scales them by the screen density.
 */
private const val CONTROLLER_BUTTON_SIZE = 48
private const val CONTROLLER_BUTTON_PADDING = 8
private const val RESIZEABLE_NUDGES_DEFAULT_ANIMATION_DURATION = 300L
/**
 * Only this exact, case-sensitive value starts the video with sound; any other audio state, such
 * as "YES" or "no", starts it muted.
 */
private const val IS_AUDIO_ENABLED_STATE_YES = "yes"

/**
 * Builds the video of a resizeable nudge with its controls, and resizes the nudge between its
 * minimised size and the full screen.
 */
internal class NudgesViewEngineHelper(
    private val context: Context,
    val sdkInstance: SdkInstance,
    val payload: NativeCampaignPayload,
    var onInAppDisplaySizeChangeListener: OnInAppDisplaySizeChangeListener?
) {

    /**
     * Each log message class puts this tag at the front of its text.
     */
    val tag = "InApp_8.0.0_NudgesViewEngineHelper"

    /**
     * Stays null until the video is prepared; setVolume can only act once it is set.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var isMuted = false
    /**
     * Height in px saved just before an expand; it stays 0 until the first expand.
     */
    private var minimisedHeight = 0

    /**
     * Puts the video, with play and pause, mute and the full-screen and minimise controls over it,
     * in [mediaContainer], a child of [primaryContainer]. The video plays while it is attached to a
     * window; the controls hide [CONTROLLER_HIDE_INTERVAL] ms after they show, and a tap on the video
     * shows them again.
     */
    fun createVideoView(
        primaryContainer: RelativeLayout,
        mediaContainer: FrameLayout,
        videoUri: Uri,
        audioState: String
    ): MoEVideoView {
        val videoView = MoEVideoView(context)
        videoView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER)
        videoView.setVideoURI(videoUri)
        isMuted = audioState != IS_AUDIO_ENABLED_STATE_YES
        // The player only exists once the video is prepared, so the starting mute state is applied
        // here. Mute taps made before this point only change isMuted and take effect here.
        videoView.setOnPreparedListener { player ->
            sdkInstance.logger.log(message = VideoPrepareInfoMessage(this, player))
            mediaPlayer = player
            setVolume()
        }
        // Playback follows the window: the video starts when the view is attached and pauses when
        // it is detached.
        videoView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                sdkInstance.logger.log(message = VideoAttachedMessage(this@NudgesViewEngineHelper))
                videoView.start()
            }

            override fun onViewDetachedFromWindow(view: View) {
                sdkInstance.logger.log(message = VideoDetachedMessage(this@NudgesViewEngineHelper))
                videoView.pause()
            }
        })
        mediaContainer.addView(videoView)

        // The controllers are added after the video, so they draw on top of it.
        val controllers = FrameLayout(context)
        val play = controllerButton(R.drawable.moe_play, "Play", Gravity.CENTER)
        val pause = controllerButton(R.drawable.moe_pause, "Pause", Gravity.CENTER)
        val mute = controllerButton(R.drawable.moe_mute, "Mute", Gravity.BOTTOM or Gravity.START)
        val fullscreen = controllerButton(R.drawable.moe_fullscreen, "Full screen", Gravity.BOTTOM or Gravity.END)
        val minimise = controllerButton(R.drawable.moe_minimise, "Minimise", Gravity.BOTTOM or Gravity.END)
        // Play and pause share the centre, and fullscreen and minimise share the bottom end. One
        // button of each pair starts hidden, matching a video that is not yet playing and a nudge
        // that starts minimised.
        pause.visibility = View.GONE
        minimise.visibility = View.GONE
        listOf(play, pause, mute, fullscreen, minimise).forEach { controllers.addView(it) }
        mediaContainer.addView(controllers, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        // Play and pause taps only call the video; the playback listener decides which of the two
        // buttons shows.
        videoView.videoPlaybackListener = VideoControllerPlaybackListener(videoView, play, pause)
        play.setOnClickListener { videoView.start() }
        pause.setOnClickListener { videoView.pause() }
        mute.setOnClickListener {
            isMuted = !isMuted
            mute.setImageResource(if (isMuted) R.drawable.moe_mute else R.drawable.moe_unmute)
            setVolume()
        }
        fullscreen.setOnClickListener {
            expandToFullscreen(primaryContainer, mediaContainer, fullscreen, minimise, videoView)
        }
        minimise.setOnClickListener { minimise(primaryContainer, minimise, fullscreen, videoView) }
        // A paused video keeps its controls, because the hide only takes effect while the video is
        // playing.
        val hideControllers = Runnable { if (videoView.isPlaying) controllers.visibility = View.GONE }
        videoView.setOnClickListener {
            controllers.visibility = View.VISIBLE
            // Dropping the pending hide first gives each tap a full 1500 ms, so a hide posted by
            // an earlier tap cannot cut the new window short.
            controllers.removeCallbacks(hideControllers)
            controllers.postDelayed(hideControllers, CONTROLLER_HIDE_INTERVAL)
        }
        // This is the first hide. If the video is not yet playing after 1500 ms, the controls stay
        // until a tap.
        controllers.postDelayed(hideControllers, CONTROLLER_HIDE_INTERVAL)
        return videoView
    }

    /**
     * The background image is hidden while the nudge changes size and shown again at the new size.
     */
    fun handleBackgroundImageForResizeableNudge(backgroundView: View) {
        // Captures whatever listener is set at call time and wraps it, so the app's listener has
        // to be set first. A listener assigned afterwards replaces the wrapper, and a second call
        // wraps the wrapper.
        val appListener = onInAppDisplaySizeChangeListener
        onInAppDisplaySizeChangeListener = object : OnInAppDisplaySizeChangeListener {
            override fun onDisplaySizeChangeStart(currentDisplaySize: DisplaySize) {
                sdkInstance.logger.log(message = ResizeableBackgroundStartMessage(this@NudgesViewEngineHelper, currentDisplaySize))
                backgroundView.visibility = View.INVISIBLE
                appListener?.onDisplaySizeChangeStart(currentDisplaySize)
            }

            override fun onDisplaySizeChangeEnd(currentDisplaySize: DisplaySize) {
                sdkInstance.logger.log(message = ResizeableBackgroundEndMessage(this@NudgesViewEngineHelper, currentDisplaySize))
                backgroundView.visibility = View.VISIBLE
                appListener?.onDisplaySizeChangeEnd(currentDisplaySize)
            }
        }
    }

    private fun expandToFullscreen(
        primaryContainer: RelativeLayout,
        mediaContainer: FrameLayout,
        fullscreen: ImageView,
        minimise: ImageView,
        mediaView: View
    ) {
        // Saved before animating so minimise can return to it. For example, a 600 px nudge in a
        // 2000 px parent animates from 600 to 2000 over 300 ms, and minimise later animates back
        // to 600.
        minimisedHeight = primaryContainer.height
        val animator = resizeAnimator(primaryContainer, (primaryContainer.parent as View).height)
        animator.addListener(
            ExpandToFullscreenAnimatorListener(this, primaryContainer, mediaContainer, fullscreen, minimise, animator, mediaView)
        )
        animator.start()
    }

    private fun minimise(primaryContainer: RelativeLayout, minimise: ImageView, fullscreen: ImageView, mediaView: View) {
        // Starts from the container's measured height, so the MATCH_PARENT set at the end of the
        // expand still animates from real pixels.
        val animator = resizeAnimator(primaryContainer, minimisedHeight)
        animator.addListener(
            ReturnToMinimisedAnimatorListener(this, primaryContainer, minimise, fullscreen, animator, mediaView)
        )
        animator.start()
    }

    private fun resizeAnimator(container: View, toHeight: Int): AnimatorSet {
        // Each frame writes the new height into the layout params; assigning them again requests a
        // new layout, so the change shows on screen.
        val heightAnimator = ValueAnimator.ofInt(container.height, toHeight)
        heightAnimator.addUpdateListener {
            container.layoutParams = container.layoutParams.apply { height = it.animatedValue as Int }
        }
        return AnimatorSet().apply {
            duration = RESIZEABLE_NUDGES_DEFAULT_ANIMATION_DURATION
            play(heightAnimator)
        }
    }

    private fun setVolume() {
        // Without a prepared player nothing changes and only a log is written.
        val player = mediaPlayer ?: return sdkInstance.logger.log(message = VolumeNotInitializedMessage(this))
        // Muted sets zero volume on both channels; otherwise both get full volume.
        val volume = if (isMuted) 0f else 1f
        player.setVolume(volume, volume)
    }

    private fun controllerButton(drawable: Int, description: String, gravity: Int): ImageView {
        // Converts dp to px: at density 2.0 a button is 96 px square with 16 px padding.
        val density = context.resources.displayMetrics.density
        val size = (CONTROLLER_BUTTON_SIZE * density).toInt()
        val padding = (CONTROLLER_BUTTON_PADDING * density).toInt()
        return ImageView(context).apply {
            setImageResource(drawable)
            contentDescription = description
            setPadding(padding, padding, padding, padding)
            layoutParams = FrameLayout.LayoutParams(size, size, gravity)
        }
    }
}
