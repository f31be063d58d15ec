/*
 * Creates FileSystemException instances, either with file, other path and reason, or with only the
 * file, leaving the other two null.
 */
package unnamed;

import java.nio.file.FileSystemException;

public final class FileSystemExceptionFactory {
  public static FileSystemException create(String file, String other, String reason) {
    return new FileSystemException(file, other, reason);
  }

  public static FileSystemException createFileSystemException(String file) {
    return new FileSystemException(file);
  }
}
