/*
 * Opens a zip archive by path name with the given charset for entry names, throwing IOException
 * when opening fails.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public final class ZipFileFromPathFactory {
  public static ZipFile create(String name, Charset charset)
      throws IOException {
    return new ZipFile(name, charset);
  }
}
