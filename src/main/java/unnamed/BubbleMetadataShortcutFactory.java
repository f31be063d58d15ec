package unnamed;

import android.app.Notification;

public final class BubbleMetadataShortcutFactory {
  public static Notification.BubbleMetadata.Builder create(String shortcutId) {
    // Builds from a shortcut id; BubbleMetadataBuilderFactory builds from an intent and an icon
    // instead.
    return new Notification.BubbleMetadata.Builder(shortcutId);
  }
}
