/*
 * Wraps a Cipher in a new FingerprintManager.CryptoObject so it can be handed to fingerprint
 * authentication.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Cipher;

public final class CryptoObjectFactory {
  public static FingerprintManager.CryptoObject createCryptoObject(Cipher cipher) {
    return new FingerprintManager.CryptoObject(cipher);
  }
}
