/*
 * Creates an empty PriorityQueue that orders its elements with the given comparator.
 */
package unnamed;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class PriorityQueueFactory {
  public static PriorityQueue create(Comparator comparator) {
    return new PriorityQueue(comparator);
  }
}
