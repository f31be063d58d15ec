/*
 * Sets the display cutout mode field directly on the given window layout params, mutating that
 * object.
 */
package unnamed;

import android.view.WindowManager;

public final class LayoutParamsCutoutModes {
  public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params,
      int layoutInDisplayCutoutMode) {
    params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
  }
}
