/*
 * Finishes the expand of a resizeable nudge to full screen once its height animation ends.
 * NudgesViewEngineHelper attaches a new instance to each expand animator. At the start it reports
 * MINIMISED as the size being left. At the end it pins the containers to the parent's full height,
 * swaps the fullscreen button for the minimise one, detaches itself and reports FULLSCREEN.
 */
package com.moengage.inapp.internal.engine

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moengage.inapp.internal.model.enums.DisplaySize

internal class ExpandToFullscreenAnimatorListener(
    private val helper: NudgesViewEngineHelper,
    private val primaryContainer: RelativeLayout,
    private val mediaContainer: FrameLayout,
    private val fullscreenController: ImageView,
    private val minimiseController: ImageView,
    private val animator: AnimatorSet,
    private val mediaView: View
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        helper.onInAppDisplaySizeChangeListener?.onDisplaySizeChangeStart(DisplaySize.MINIMISED)
    }

    override fun onAnimationRepeat(animation: Animator) {
        // no implementation
    }

    override fun onAnimationEnd(animation: Animator) {
        // The animator leaves a fixed pixel height; switching to MATCH_PARENT keeps the nudge at
        // full height if the parent later changes size. The cast needs the container to sit in a
        // FrameLayout, or it throws ClassCastException.
        primaryContainer.layoutParams = (primaryContainer.layoutParams as FrameLayout.LayoutParams)
            .apply {
                gravity = gravity or Gravity.TOP
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        (mediaContainer.parent as View).layoutParams =
            (mediaContainer.parent as View).layoutParams.apply {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        fullscreenController.visibility = View.GONE
        minimiseController.visibility = View.VISIBLE

        // Removing itself limits this listener to this one run of the animator.
        animator.removeListener(this)
        helper.onInAppDisplaySizeChangeListener?.onDisplaySizeChangeEnd(DisplaySize.FULLSCREEN)
        // Re-centres the media view in its container at the new size.
        mediaView.layoutParams = (mediaView.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        // no implementation
    }
}
