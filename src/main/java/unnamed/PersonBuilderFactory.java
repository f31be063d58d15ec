/*
 * Returns a new Person.Builder with no fields set yet.
 */
package unnamed;

import android.app.Person;

public final class PersonBuilderFactory {
  public static Person.Builder create() {
    return new Person.Builder();
  }
}
