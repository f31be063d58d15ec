/*
 * Creates a WindowInsetsAnimation from an insets type mask, an interpolator and a duration in
 * milliseconds, passed in constructor order.
 */
package unnamed;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public final class WindowInsetsAnimationFactory {
  public static WindowInsetsAnimation createWindowInsetsAnimation(int typeMask, Interpolator interpolator, long duration) {
    return new WindowInsetsAnimation(typeMask, interpolator, duration);
  }
}
