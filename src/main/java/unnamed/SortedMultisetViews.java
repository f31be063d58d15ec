/*
 * Both methods return the same distinct-element set of a sorted multiset; one keeps the SortedSet
 * type, the other widens it to Set.
 */
package unnamed;

import com.google.common.collect.SortedMultiset;

import java.util.Set;
import java.util.SortedSet;

public final class SortedMultisetViews<E> {
  public static <E> SortedSet<E> sortedElementSet(SortedMultiset<E> multiset) {
    return multiset.elementSet();
  }

  public static <E> Set<E> elementSet(SortedMultiset<E> multiset) {
    return multiset.elementSet();
  }
}
