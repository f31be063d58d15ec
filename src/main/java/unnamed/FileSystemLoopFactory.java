/*
 * Constructs, without throwing it, a FileSystemLoopException naming the given file.
 */
package unnamed;

import java.nio.file.FileSystemLoopException;

public final class FileSystemLoopFactory {
  public static FileSystemLoopException create(String file) {
    return new FileSystemLoopException(file);
  }
}
