/*
 * Creates a Notification.MessagingStyle for the user given as a Person.
 */
package unnamed;

import android.app.Notification;
import android.app.Person;

public final class PersonMessagingStyleFactory {
  public static Notification.MessagingStyle create(Person user) {
    return new Notification.MessagingStyle(user);
  }
}
