/*
 * Creates a Slice.Builder through the constructor that takes an existing Slice.Builder.
 */
package unnamed;

import android.app.slice.Slice;

public final class SliceBuilderCopyFactory {
  public static Slice.Builder create(Slice.Builder builder) {
    return new Slice.Builder(builder);
  }
}
