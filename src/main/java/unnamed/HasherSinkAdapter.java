/*
 * Static forwarders to the put methods of a Guava Hasher, each returning what the Hasher returns,
 * typed as PrimitiveSink. Successive calls feed the same hasher, so both the values and the order
 * of calls decide the final hash.
 */
package unnamed;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HasherSinkAdapter {
  public static PrimitiveSink putBoolean(Hasher hasher, boolean value) {
    return hasher.putBoolean(value);
  }

  public static PrimitiveSink putByte(Hasher hasher, byte value) {
    return hasher.putByte(value);
  }

  public static PrimitiveSink putBytes(Hasher hasher, ByteBuffer buffer) {
    // Reads the buffer's remaining bytes, leaving its position at its limit afterwards.
    return hasher.putBytes(buffer);
  }

  public static PrimitiveSink putBytes(Hasher hasher, byte[] bytes) {
    return hasher.putBytes(bytes);
  }

  /**
   * Only length bytes starting at offset are hashed; for example, offset 2 and length 3 hash
   * bytes[2] through bytes[4].
   */
  public static PrimitiveSink putBytes(Hasher hasher, byte[] bytes, int offset, int length) {
    return hasher.putBytes(bytes, offset, length);
  }

  public static PrimitiveSink putChar(Hasher hasher, char value) {
    return hasher.putChar(value);
  }

  public static PrimitiveSink putDouble(Hasher hasher, double value) {
    return hasher.putDouble(value);
  }

  public static PrimitiveSink putFloat(Hasher hasher, float value) {
    return hasher.putFloat(value);
  }

  public static PrimitiveSink putInt(Hasher hasher, int value) {
    return hasher.putInt(value);
  }

  public static PrimitiveSink putLong(Hasher hasher, long value) {
    return hasher.putLong(value);
  }

  public static PrimitiveSink putShort(Hasher hasher, short value) {
    return hasher.putShort(value);
  }

  public static PrimitiveSink putString(Hasher hasher, CharSequence sequence, Charset charset) {
    // The text is encoded with the charset before hashing, so the same text under two charsets can
    // give different hashes.
    return hasher.putString(sequence, charset);
  }

  public static PrimitiveSink putUnencodedChars(Hasher hasher, CharSequence sequence) {
    // Each char goes in as its two raw bytes, with no charset encoding.
    return hasher.putUnencodedChars(sequence);
  }
}
