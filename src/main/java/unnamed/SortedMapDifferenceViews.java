/*
 * Static forwards to the four result maps of a Guava sorted map comparison: keys whose values
 * differ, entries equal on both sides, and entries found only in the left or only in the right
 * map.
 */
package unnamed;

import com.google.common.collect.MapDifference;
import com.google.common.collect.SortedMapDifference;

import java.util.Map;

public final class SortedMapDifferenceViews<K, V> {
  public static <K, V> Map<K, MapDifference.ValueDifference<V>> entriesDiffering(
      SortedMapDifference<K, V> difference) {
    // Each value pairs the left and right values for one differing key.
    return difference.entriesDiffering();
  }

  public static <K, V> Map<K, V> entriesInCommon(SortedMapDifference<K, V> difference) {
    return difference.entriesInCommon();
  }

  public static <K, V> Map<K, V> entriesOnlyOnLeft(SortedMapDifference<K, V> difference) {
    return difference.entriesOnlyOnLeft();
  }

  public static <K, V> Map<K, V> entriesOnlyOnRight(SortedMapDifference<K, V> difference) {
    return difference.entriesOnlyOnRight();
  }
}
