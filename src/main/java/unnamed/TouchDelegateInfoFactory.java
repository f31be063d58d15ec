/*
 * Wraps a map from touchable regions to the views they target in accessibility touch delegate
 * info.
 */
package unnamed;

import android.graphics.Region;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public final class TouchDelegateInfoFactory {
  public static AccessibilityNodeInfo.TouchDelegateInfo create(Map<Region, View> targetMap) {
    return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
  }
}
