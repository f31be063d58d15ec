/*
 * Builds a DelegateLastClassLoader, whose own dex path is searched before the parent loader is
 * asked.
 */
package unnamed;

import dalvik.system.DelegateLastClassLoader;

public final class ClassLoaderFactory {
  public static DelegateLastClassLoader create(String dexPath, ClassLoader parent) {
    return new DelegateLastClassLoader(dexPath, parent);
  }
}
