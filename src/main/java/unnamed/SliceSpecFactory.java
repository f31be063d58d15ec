/*
 * Creates a SliceSpec from a type string and its revision number.
 */
package unnamed;

import android.app.slice.SliceSpec;

public final class SliceSpecFactory {
  public static SliceSpec create(String type, int revision) {
    return new SliceSpec(type, revision);
  }
}
