/*
 * Builds a RemoteAction from an icon, a title, a content description and the PendingIntent it
 * fires, passing the arguments in constructor order.
 */
package unnamed;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

public final class RemoteActionFactory {
  public static RemoteAction createRemoteAction(Icon icon, CharSequence title, CharSequence contentDescription, PendingIntent intent) {
    return new RemoteAction(icon, title, contentDescription, intent);
  }
}
