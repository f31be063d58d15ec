/*
 * Pairs a number with a measurement unit as an ICU Measure object.
 */
package unnamed;

import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

public final class MeasureFactory {
  public static Measure create(Number number, MeasureUnit unit) {
    return new Measure(number, unit);
  }
}
