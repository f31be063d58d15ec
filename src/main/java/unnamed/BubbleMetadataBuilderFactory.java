package unnamed;

import android.app.Notification;

public final class BubbleMetadataBuilderFactory {
  public static Notification.BubbleMetadata.Builder create() {
    // Returns a bubble builder with no fields set yet.
    return new Notification.BubbleMetadata.Builder();
  }
}
