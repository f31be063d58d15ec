/*
 * Returns a new Notification.DecoratedMediaCustomViewStyle, the media-notification variant of
 * placing custom views inside standard decoration.
 */
package unnamed;

import android.app.Notification;

public final class DecoratedMediaCustomViewStyleFactory {
  public static Notification.DecoratedMediaCustomViewStyle createDecoratedMediaCustomViewStyle() {
    return new Notification.DecoratedMediaCustomViewStyle();
  }
}
