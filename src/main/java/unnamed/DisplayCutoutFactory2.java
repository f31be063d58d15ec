package unnamed;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public final class DisplayCutoutFactory2 {
  /**
   * Safe insets and the bounding rectangle list are forwarded unchanged.
   */
  public static DisplayCutout createDisplayCutout(Rect safeInsets, List boundingRect) {
    return new DisplayCutout(safeInsets, boundingRect);
  }
}
