/*
 * Static forwards returning a Guava RowSortedTable's row map and row key set, whose rows follow
 * the table's sorted row order.
 */
package unnamed;

import com.google.common.collect.RowSortedTable;

import java.util.Map;
import java.util.Set;

public final class RowSortedTableViews<R, C, V> {
  public static <R, C, V> Map<R, Map<C, V>> rowMap(RowSortedTable<R, C, V> table) {
    return table.rowMap();
  }

  public static <R, C, V> Set<R> rowKeySet(RowSortedTable<R, C, V> table) {
    return table.rowKeySet();
  }
}
