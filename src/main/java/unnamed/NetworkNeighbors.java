/*
 * Static forwards to a Guava Network for the predecessors and successors of a node, which are
 * nodes rather than edges despite the edge type parameter.
 */
package unnamed;

import com.google.common.graph.Network;

public final class NetworkNeighbors<N, E> {
  public static <N, E> Iterable<N> predecessors(Network<N, E> network, N node) {
    return network.predecessors(node);
  }

  public static <N, E> Iterable<N> successors(Network<N, E> network, N node) {
    return network.successors(node);
  }
}
