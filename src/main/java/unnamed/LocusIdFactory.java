/*
 * Wraps a string in a LocusId through its one-argument constructor.
 */
package unnamed;

import android.content.LocusId;

public final class LocusIdFactory {
  public static LocusId create(String string) {
    return new LocusId(string);
  }
}
