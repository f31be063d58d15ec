/*
 * Reads EXIF metadata through ExifInterface from a file descriptor or an input stream; either
 * constructor throws IOException when the data cannot be read.
 */
package unnamed;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public final class ExifInterfaceFactory {
  public static ExifInterface create(FileDescriptor fileDescriptor) throws IOException {
    return new ExifInterface(fileDescriptor);
  }

  public static ExifInterface create(InputStream inputStream)
      throws IOException {
    return new ExifInterface(inputStream);
  }
}
