/*
 * Makes ContentInfo.Builder instances, either from clip data plus a source int or as a copy of an
 * existing ContentInfo.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public final class ContentInfoBuilderFactory {
  public static ContentInfo.Builder create(ClipData clip, int source) {
    return new ContentInfo.Builder(clip, source);
  }

  public static ContentInfo.Builder createContentInfoBuilder(ContentInfo contentInfo) {
    return new ContentInfo.Builder(contentInfo);
  }
}
