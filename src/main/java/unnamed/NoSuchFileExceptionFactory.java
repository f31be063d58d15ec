/*
 * Creates a NoSuchFileException carrying the file, the other path and a reason string.
 */
package unnamed;

import java.nio.file.NoSuchFileException;

public final class NoSuchFileExceptionFactory {
  public static NoSuchFileException create(String file, String other, String reason) {
    return new NoSuchFileException(file, other, reason);
  }
}
