/*
 * Exposes the AudioFocusRequest.Builder constructor as a static call taking the focus gain value.
 */
package unnamed;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestBuilderFactory {
  public static AudioFocusRequest.Builder create(int focusGain) {
    return new AudioFocusRequest.Builder(focusGain);
  }
}
