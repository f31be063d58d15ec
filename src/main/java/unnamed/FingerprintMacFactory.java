/*
 * Wraps a Mac in a FingerprintManager.CryptoObject through a static call to its constructor.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Mac;

public final class FingerprintMacFactory {
  public static FingerprintManager.CryptoObject create(Mac mac) {
    return new FingerprintManager.CryptoObject(mac);
  }
}
