/*
 * Wraps a Mac in a BiometricPrompt.CryptoObject through a static call to its constructor.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Mac;

public final class BiometricMacFactory {
  public static BiometricPrompt.CryptoObject create(Mac mac) {
    return new BiometricPrompt.CryptoObject(mac);
  }
}
