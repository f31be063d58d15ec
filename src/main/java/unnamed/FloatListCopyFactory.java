/*
 * Delegates to the protobuf list's mutableCopyWithCapacity, returning a mutable copy sized to the
 * given capacity.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class FloatListCopyFactory {
  public static Internal.ProtobufList copyWithCapacity(
      Internal.FloatList floatList, int capacity) {
    return floatList.mutableCopyWithCapacity(capacity);
  }
}
