/*
 * Returns the values of a Guava BiMap through a raw-typed static call, without applying the
 * class's type parameters.
 */
package unnamed;

import com.google.common.collect.BiMap;

import java.util.Collection;

public final class BiMapValuesHelper<K, V> {
  public static Collection valuesOf(BiMap biMap) {
    return biMap.values();
  }
}
