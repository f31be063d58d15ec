/*
 * Starts a FontFamily.Builder whose family begins with the given font.
 */
package unnamed;

import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;

public final class FontFamilyBuilderFactory {
  public static FontFamily.Builder create(Font font) {
    return new FontFamily.Builder(font);
  }
}
