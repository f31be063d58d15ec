/*
 * Creates Notification.BubbleMetadata builders, either empty or seeded with the pending intent the
 * bubble opens and the icon it shows.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class BubbleMetadataBuilderFactory {
  public static Notification.BubbleMetadata.Builder create() {
    return new Notification.BubbleMetadata.Builder();
  }

  public static Notification.BubbleMetadata.Builder create(PendingIntent intent, Icon icon) {
    return new Notification.BubbleMetadata.Builder(intent, icon);
  }
}
