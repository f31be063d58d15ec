/*
 * Builds window insets animation bounds from a lower and an upper Insets value, passed in that
 * order.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

public final class InsetsAnimationBoundsFactory {
  public static WindowInsetsAnimation.Bounds create(Insets lower, Insets upper) {
    return new WindowInsetsAnimation.Bounds(lower, upper);
  }
}
