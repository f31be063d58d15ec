/*
 * Builds a BlendModeColorFilter from a packed color int and a blend mode, passed through
 * unchanged.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class BlendModeColorFilterFactory {
  public static BlendModeColorFilter create(int color, BlendMode blendMode) {
    return new BlendModeColorFilter(color, blendMode);
  }
}
