/*
 * Creates an EdgeEffect from a context and an XML attribute set, passed to its constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public final class EdgeEffectFactory {
  public static EdgeEffect create(Context context, AttributeSet attributeSet) {
    return new EdgeEffect(context, attributeSet);
  }
}
