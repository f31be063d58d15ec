/*
 * Delegates to the protobuf list's mutableCopyWithCapacity, returning a mutable copy sized to the
 * given capacity.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class BooleanListCopyFactory {
  public static Internal.ProtobufList copyWithCapacity(
      Internal.BooleanList booleanList, int capacity) {
    return booleanList.mutableCopyWithCapacity(capacity);
  }
}
