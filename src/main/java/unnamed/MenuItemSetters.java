/*
 * Forwards content description and tooltip text to a SupportMenuItem and returns the item it
 * yields so calls can be chained; null text is passed through unchanged.
 */
package unnamed;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemSetters {
  @NonNull
  public static MenuItem setContentDescription(SupportMenuItem item,
      @Nullable CharSequence contentDescription) {
    return item.setContentDescription(contentDescription);
  }

  @NonNull
  public static MenuItem setTooltipText(SupportMenuItem item,
      @Nullable CharSequence tooltipText) {
    return item.setTooltipText(tooltipText);
  }
}
