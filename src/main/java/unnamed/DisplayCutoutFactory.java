/*
 * Constructs DisplayCutout objects in two forms: Insets with one bounding rectangle per edge in
 * left, top, right, bottom order, or a Rect of safe insets with a list of bounding rectangles.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public final class DisplayCutoutFactory {
  public static DisplayCutout create(
      Insets safeInsets, Rect boundLeft, Rect boundTop, Rect boundRight, Rect boundBottom) {
    return new DisplayCutout(safeInsets, boundLeft, boundTop, boundRight, boundBottom);
  }

  public static DisplayCutout createDisplayCutout(Rect safeInsets, List boundingRect) {
    return new DisplayCutout(safeInsets, boundingRect);
  }
}
