package unnamed;

import android.graphics.Typeface;

import java.io.FileDescriptor;

public final class TypefaceBuilderFactory {
  /**
   * The caller keeps ownership of the descriptor; this only wraps it.
   */
  public static Typeface.Builder createTypefaceBuilder(FileDescriptor fileDescriptor) {
    return new Typeface.Builder(fileDescriptor);
  }
}
