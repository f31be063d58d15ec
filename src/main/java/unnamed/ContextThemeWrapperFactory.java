/*
 * Wraps a context in a ContextThemeWrapper that uses the given Theme object.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public final class ContextThemeWrapperFactory {
  public static ContextThemeWrapper create(Context context, Resources.Theme theme) {
    return new ContextThemeWrapper(context, theme);
  }
}
