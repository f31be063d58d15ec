/*
 * Creates a Notification.MessagingStyle from the user's display name text.
 */
package unnamed;

import android.app.Notification;

public final class MessagingStyleFactory {
  public static Notification.MessagingStyle create(CharSequence userDisplayName) {
    return new Notification.MessagingStyle(userDisplayName);
  }
}
