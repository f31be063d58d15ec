/*
 * Creates a FontStyle from the given weight and slant values.
 */
package unnamed;

import android.graphics.fonts.FontStyle;

public final class FontStyleFactory {
  public static FontStyle create(int weight, int slant) {
    return new FontStyle(weight, slant);
  }
}
