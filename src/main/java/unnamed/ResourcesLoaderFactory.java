/*
 * Returns a new, empty ResourcesLoader with no resource providers added.
 */
package unnamed;

import android.content.res.loader.ResourcesLoader;

public final class ResourcesLoaderFactory {
  public static ResourcesLoader create() {
    return new ResourcesLoader();
  }
}
