/*
 * Delegates to the protobuf list's mutableCopyWithCapacity, returning a mutable copy sized to
 * capacity.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class IntListCopyFactory {
  public static Internal.ProtobufList copyWithCapacity(Internal.IntList intList, int capacity) {
    return intList.mutableCopyWithCapacity(capacity);
  }
}
