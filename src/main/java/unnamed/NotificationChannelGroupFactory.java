/*
 * Creates a NotificationChannelGroup from the given group ID and the name shown to the user for
 * it.
 */
package unnamed;

import android.app.NotificationChannelGroup;

public final class NotificationChannelGroupFactory {
  public static NotificationChannelGroup createNotificationChannelGroup(String id, CharSequence name) {
    return new NotificationChannelGroup(id, name);
  }
}
