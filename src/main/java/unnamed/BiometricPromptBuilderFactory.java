/*
 * Returns a new BiometricPrompt.Builder for the given context, which callers then configure and
 * build.
 */
package unnamed;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricPromptBuilderFactory {
  public static BiometricPrompt.Builder create(Context context) {
    return new BiometricPrompt.Builder(context);
  }
}
