/*
 * Handles the return of a resizeable nudge from full screen to its minimised size, around the
 * height animation that NudgesViewEngineHelper.minimise starts. At the start it passes the
 * payload's position to setLayoutGravity and reports FULLSCREEN as the size being left. At the end
 * it swaps the minimise button for the fullscreen one, detaches itself and reports MINIMISED.
 */
package com.moengage.inapp.internal.engine

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moengage.inapp.internal.model.enums.DisplaySize

internal class ReturnToMinimisedAnimatorListener(
    private val helper: NudgesViewEngineHelper,
    private val primaryContainer: RelativeLayout,
    private val minimiseController: ImageView,
    private val fullscreenController: ImageView,
    private val animator: AnimatorSet,
    private val mediaView: View
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        // Runs before the height shrinks, with the payload's position in place of the TOP gravity
        // the expand added; the cast needs the container to sit in a FrameLayout.
        setLayoutGravity(
            helper.sdkInstance,
            primaryContainer.layoutParams as FrameLayout.LayoutParams,
            helper.payload.position,
        )
        helper.onInAppDisplaySizeChangeListener?.onDisplaySizeChangeStart(DisplaySize.FULLSCREEN)
    }

    override fun onAnimationRepeat(animation: Animator) {
        // no implementation
    }

    override fun onAnimationEnd(animation: Animator) {
        // The height stays at the last animated pixel value, which is the saved minimised height.
        minimiseController.visibility = View.GONE
        fullscreenController.visibility = View.VISIBLE

        // Removing itself limits this listener to this one run of the animator.
        animator.removeListener(this)
        helper.onInAppDisplaySizeChangeListener?.onDisplaySizeChangeEnd(DisplaySize.MINIMISED)
        mediaView.layoutParams = (mediaView.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        // no implementation
    }
}
