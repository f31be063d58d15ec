/*
 * Returns a mutable copy of a protobuf long list created with the requested capacity.
 */
package unnamed;

import com.google.protobuf.Internal;

public final class LongListCopies {
  public static Internal.ProtobufList copyWithCapacity(Internal.LongList list, int capacity) {
    return list.mutableCopyWithCapacity(capacity);
  }
}
