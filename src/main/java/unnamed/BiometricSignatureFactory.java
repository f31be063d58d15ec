/*
 * Wraps a Signature in a BiometricPrompt.CryptoObject through a single static call to its
 * constructor.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

import java.security.Signature;

public final class BiometricSignatureFactory {
  public static BiometricPrompt.CryptoObject create(Signature signature) {
    return new BiometricPrompt.CryptoObject(signature);
  }
}
