/*
 * Starts a Slice.Builder for a content URI and the SliceSpec describing its format.
 */
package unnamed;

import android.app.slice.Slice;
import android.app.slice.SliceSpec;
import android.net.Uri;

public final class SliceBuilderFactory {
  public static Slice.Builder create(Uri uri, SliceSpec spec) {
    return new Slice.Builder(uri, spec);
  }
}
