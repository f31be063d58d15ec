/*
 * Creates a WebMessage that carries the string data together with the message ports sent along
 * with it.
 */
package unnamed;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

public final class WebMessageFactory {
  public static WebMessage createWebMessage(String data, WebMessagePort[] ports) {
    return new WebMessage(data, ports);
  }
}
