/*
 * Wraps the Notification.Action.Builder constructor in a static method, passing the icon, title
 * and pending intent through unchanged.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class ActionBuilderFactory {
  public static Notification.Action.Builder create(Icon icon, CharSequence title, PendingIntent intent) {
    return new Notification.Action.Builder(icon, title, intent);
  }
}
