package unnamed;

import java.nio.file.FileSystemException;

public final class FileSystemExceptionFactory2 {
  /**
   * Only the file path is recorded; no other path or reason is set.
   */
  public static FileSystemException createFileSystemException(String file) {
    return new FileSystemException(file);
  }
}
