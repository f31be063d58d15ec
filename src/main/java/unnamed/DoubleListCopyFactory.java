/*
 * Delegates to the protobuf list's mutableCopyWithCapacity, returning a mutable copy sized to the
 * given capacity.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class DoubleListCopyFactory {
  public static Internal.ProtobufList copyWithCapacity(
      Internal.DoubleList doubleList, int capacity) {
    return doubleList.mutableCopyWithCapacity(capacity);
  }
}
