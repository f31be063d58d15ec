/*
 * Creates a Typeface.Builder either from an open FileDescriptor or from a file name resolved
 * through an AssetManager; each call returns a new builder that the caller configures and builds.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.FileDescriptor;

public final class TypefaceBuilderFactory {
  public static Typeface.Builder createTypefaceBuilder(FileDescriptor fileDescriptor) {
    return new Typeface.Builder(fileDescriptor);
  }

  public static Typeface.Builder create(AssetManager assets, String fileName) {
    return new Typeface.Builder(assets, fileName);
  }
}
