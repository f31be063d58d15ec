/*
 * Static forwards to a Guava Graph for the predecessors and successors of a node, returned as
 * plain Iterables.
 */
package unnamed;

import com.google.common.graph.Graph;

public final class GraphNeighbors<N> {
  public static <N> Iterable<N> predecessors(Graph<N> graph, N node) {
    return graph.predecessors(node);
  }

  public static <N> Iterable<N> successors(Graph<N> graph, N node) {
    return graph.successors(node);
  }
}
