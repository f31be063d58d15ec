package unnamed;

import android.content.res.Resources;
import android.graphics.fonts.Font;

public final class FontBuilderFactory {
  public static Font.Builder create(Resources resources, int resId) {
    // Builds a Font from the font resource with the given id.
    return new Font.Builder(resources, resId);
  }
}
