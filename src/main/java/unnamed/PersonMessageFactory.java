/*
 * Builds a MessagingStyle message whose sender is a Person object rather than a plain character
 * sequence.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;

public final class PersonMessageFactory {
  public static Notification.MessagingStyle.Message create(CharSequence text, long timestamp, Person person) {
    return new Notification.MessagingStyle.Message(text, timestamp, person);
  }
}
