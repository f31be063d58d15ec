package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class TypefaceBuilderFactory2 {
  public static Typeface.Builder create(AssetManager assets, String fileName) {
    // fileName is looked up inside assets, not on the file system.
    return new Typeface.Builder(assets, fileName);
  }
}
