/*
 * Static methods for menu create and prepare hooks that take a MenuProvider and a Menu and leave
 * both untouched.
 */
package unnamed;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

public final class MenuProviderHooks {
  public static void ignoreCreateMenu(MenuProvider provider,
      @NonNull Menu menu) {
  }

  public static void ignorePrepareMenu(MenuProvider provider,
      @NonNull Menu menu) {
  }
}
