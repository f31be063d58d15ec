/*
 * Assigns the preferred color space on a BitmapFactory.Options object, mutating that object in
 * place.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapOptionsColorSpace {
  public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace preferredColorSpace) {
    options.inPreferredColorSpace = preferredColorSpace;
  }
}
