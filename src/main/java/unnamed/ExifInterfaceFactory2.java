package unnamed;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifInterfaceFactory2 {
  public static ExifInterface create(InputStream inputStream)
      throws IOException {
    // An IOException from reading the stream reaches the caller unchanged.
    return new ExifInterface(inputStream);
  }
}
