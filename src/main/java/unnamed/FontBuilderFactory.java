/*
 * Starts a Font.Builder from either a font resource id within the given Resources or an open
 * ParcelFileDescriptor for a font file.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.fonts.Font;
import android.os.ParcelFileDescriptor;

public final class FontBuilderFactory {
  public static Font.Builder create(Resources resources, int resId) {
    return new Font.Builder(resources, resId);
  }

  public static Font.Builder create(ParcelFileDescriptor fd) {
    return new Font.Builder(fd);
  }
}
