/*
 * Wraps the AdaptiveIconDrawable constructor, passing the background and foreground drawables
 * through in that order.
 */
package unnamed;

import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

public final class AdaptiveIconDrawableFactory {
  public static AdaptiveIconDrawable create(Drawable background, Drawable foreground) {
    return new AdaptiveIconDrawable(background, foreground);
  }
}
