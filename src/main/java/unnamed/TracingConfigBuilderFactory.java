/*
 * Returns a new TracingConfig.Builder for configuring WebView tracing settings.
 */
package unnamed;

import android.webkit.TracingConfig;

public final class TracingConfigBuilderFactory {
  public static TracingConfig.Builder create() {
    return new TracingConfig.Builder();
  }
}
