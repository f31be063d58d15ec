/*
 * Starts a WindowInsets builder with no insets set on it yet.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsBuilderFactory {
  public static WindowInsets.Builder create() {
    return new WindowInsets.Builder();
  }
}
