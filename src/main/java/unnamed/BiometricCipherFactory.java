/*
 * Wraps a Cipher in a BiometricPrompt.CryptoObject through a static call to its constructor.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Cipher;

public final class BiometricCipherFactory {
  public static BiometricPrompt.CryptoObject create(Cipher cipher) {
    return new BiometricPrompt.CryptoObject(cipher);
  }
}
