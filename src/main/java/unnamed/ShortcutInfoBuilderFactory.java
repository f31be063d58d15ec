/*
 * Starts a ShortcutInfo.Builder for the given context and shortcut ID; callers set the remaining
 * fields and build it themselves.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public final class ShortcutInfoBuilderFactory {
  public static ShortcutInfo.Builder createShortcutInfoBuilder(Context context, String id) {
    return new ShortcutInfo.Builder(context, id);
  }
}
