/*
 * Builds a MessagingStyle message from text, a timestamp and a sender given as a plain character
 * sequence rather than a Person.
 */
package unnamed;

import android.app.Notification;

public final class CharSequenceMessageFactory {
  public static Notification.MessagingStyle.Message create(CharSequence text, long timestamp, CharSequence sender) {
    return new Notification.MessagingStyle.Message(text, timestamp, sender);
  }
}
