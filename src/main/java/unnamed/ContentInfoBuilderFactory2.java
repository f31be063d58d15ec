package unnamed;

import android.view.ContentInfo;

public final class ContentInfoBuilderFactory2 {
  /**
   * Starts a builder copied from an existing ContentInfo for modification.
   */
  public static ContentInfo.Builder createContentInfoBuilder(ContentInfo contentInfo) {
    return new ContentInfo.Builder(contentInfo);
  }
}
