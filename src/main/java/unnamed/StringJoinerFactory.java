/*
 * Creates a StringJoiner that separates added elements with the delimiter and wraps the joined
 * result in the prefix and suffix.
 */
package unnamed;

import java.util.StringJoiner;

public final class StringJoinerFactory {
  public static StringJoiner createStringJoiner(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
    return new StringJoiner(delimiter, prefix, suffix);
  }
}
