package unnamed;

import android.media.ExifInterface;

import java.io.FileDescriptor;
import java.io.IOException;

public final class ExifInterfaceFactory {
  public static ExifInterface create(FileDescriptor fileDescriptor) throws IOException {
    // Reads EXIF data from an open descriptor; the caller still owns it and must close it.
    return new ExifInterface(fileDescriptor);
  }
}
