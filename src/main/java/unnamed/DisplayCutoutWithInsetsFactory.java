/*
 * Builds a DisplayCutout from safe insets, one bounding rectangle per edge in left, top, right,
 * bottom order, and waterfall insets for curved screen edges.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

public final class DisplayCutoutWithInsetsFactory {
  public static DisplayCutout create(
      Insets safeInsets,
      Rect boundLeft,
      Rect boundTop,
      Rect boundRight,
      Rect boundBottom,
      Insets waterfallInsets) {
    return new DisplayCutout(
      safeInsets, boundLeft, boundTop, boundRight, boundBottom, waterfallInsets);
  }
}
