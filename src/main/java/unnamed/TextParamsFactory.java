/*
 * Starts a PrecomputedText.Params.Builder whose text-layout parameters begin from the given
 * TextPaint.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class TextParamsFactory {
  public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint) {
    return new PrecomputedText.Params.Builder(paint);
  }
}
