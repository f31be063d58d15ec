/*
 * Returns a new Notification.DecoratedCustomViewStyle, which places custom content views inside
 * the standard notification decoration.
 */
package unnamed;

import android.app.Notification;

public final class DecoratedCustomViewStyleFactory {
  public static Notification.DecoratedCustomViewStyle createDecoratedCustomViewStyle() {
    return new Notification.DecoratedCustomViewStyle();
  }
}
