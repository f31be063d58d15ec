/*
 * Sets a nudge's frame-layout gravity from its screen position, then logs the position it used.
 */
package com.moengage.inapp.internal.engine

import android.view.Gravity
import android.widget.FrameLayout
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.model.enums.InAppPosition

/**
 * Places a nudge at its position on the screen.
 */
internal fun setLayoutGravity(sdkInstance: SdkInstance, layoutParams: FrameLayout.LayoutParams, position: InAppPosition) {
    // The when covers every InAppPosition, so no else branch is needed; START and END follow the
    // layout direction, so left and right swap in right-to-left layouts.
    layoutParams.gravity = when (position) {
        InAppPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
        InAppPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        InAppPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
        InAppPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
    }
    sdkInstance.logger.log { "InApp_8.0.0_LayoutUtils setLayoutGravity() : $position" }
}
