/*
 * Wraps a Signature in a FingerprintManager.CryptoObject through a single static call to its
 * constructor, unchanged.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;

import java.security.Signature;

public final class FingerprintSignatureFactory {
  public static FingerprintManager.CryptoObject create(Signature signature) {
    return new FingerprintManager.CryptoObject(signature);
  }
}
