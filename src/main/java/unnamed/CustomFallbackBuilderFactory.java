/*
 * Starts a Typeface.CustomFallbackBuilder with the given font family first in its fallback chain.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.FontFamily;

public final class CustomFallbackBuilderFactory {
  public static Typeface.CustomFallbackBuilder create(FontFamily family) {
    return new Typeface.CustomFallbackBuilder(family);
  }
}
