/*
 * Exposes a Guava ValueGraph's successors and predecessors of a node through raw-typed static
 * calls that do not apply the class's type parameters.
 */
package unnamed;

import com.google.common.graph.ValueGraph;

public final class GraphNeighborsHelper<N, V> {
  public static Iterable successorsOf(ValueGraph graph, Object node) {
    return graph.successors(node);
  }

  public static Iterable predecessorsOf(ValueGraph graph, Object node) {
    return graph.predecessors(node);
  }
}
