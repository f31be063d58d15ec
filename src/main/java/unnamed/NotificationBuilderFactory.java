/*
 * Starts a Notification.Builder for the context, tied to the notification channel named by
 * channelId.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilderFactory {
  public static Notification.Builder create(Context context, String channelId) {
    return new Notification.Builder(context, channelId);
  }
}
