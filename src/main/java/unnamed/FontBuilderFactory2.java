package unnamed;

import android.graphics.fonts.Font;
import android.os.ParcelFileDescriptor;

public final class FontBuilderFactory2 {
  public static Font.Builder create(ParcelFileDescriptor fd) {
    // The builder is returned unbuilt; the caller sets options and calls build.
    return new Font.Builder(fd);
  }
}
