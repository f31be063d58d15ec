/*
 * Creates a NotificationChannel from an id, a user-visible name and an importance level.
 */
package unnamed;

import android.app.NotificationChannel;

public final class NotificationChannelFactory {
  public static NotificationChannel create(String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }
}
