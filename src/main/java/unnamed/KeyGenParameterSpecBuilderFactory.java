/*
 * Starts a KeyGenParameterSpec.Builder for the keystore alias, with purposes as a bit set of
 * purpose flags.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenParameterSpecBuilderFactory {
  public static KeyGenParameterSpec.Builder create(String keystoreAlias, int purposes) {
    return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
  }
}
