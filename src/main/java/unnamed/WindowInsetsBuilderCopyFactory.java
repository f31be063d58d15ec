/*
 * Starts a WindowInsets builder seeded with the values of an existing insets object.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsBuilderCopyFactory {
  public static WindowInsets.Builder create(WindowInsets insets) {
    return new WindowInsets.Builder(insets);
  }
}
