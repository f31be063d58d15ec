/*
 * Returns a new, empty ICU ULocale.Builder for composing a locale step by step.
 */
package unnamed;

import android.icu.util.ULocale;

public final class ULocaleBuilderFactory {
  public static ULocale.Builder createULocaleBuilder() {
    return new ULocale.Builder();
  }
}
