/*
 * Creates a CursorWindow with the given name and window size in bytes.
 */
package unnamed;

import android.database.CursorWindow;

public final class CursorWindowFactory {
  public static CursorWindow create(String name, long windowSizeBytes) {
    return new CursorWindow(name, windowSizeBytes);
  }
}
