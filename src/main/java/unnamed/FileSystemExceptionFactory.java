package unnamed;

import java.nio.file.FileSystemException;

public final class FileSystemExceptionFactory {
  public static FileSystemException create(String file, String other, String reason) {
    // other and reason can each be null.
    return new FileSystemException(file, other, reason);
  }
}
