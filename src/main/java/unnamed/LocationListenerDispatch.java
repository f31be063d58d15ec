/*
 * Static helpers acting for a LocationListenerCompat: deliverLocations forwards a batch of
 * locations to the listener one at a time, and the remaining methods accept code, provider or
 * status callbacks and do nothing with them.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationListenerCompat;

import java.util.List;

public final class LocationListenerDispatch {
  public static void ignoreCode(LocationListenerCompat listener, int code) {
  }

  public static void deliverLocations(LocationListenerCompat listener,
      @NonNull List<Location> locations) {
    // Size is read once before the loop, and locations are delivered in list order; an empty list
    // makes no listener calls.
    int size = locations.size();
    for (int i = 0; i < size; i++) {
      listener.onLocationChanged(locations.get(i));
    }
  }

  public static void ignoreProviderEnabled(LocationListenerCompat listener,
      @NonNull String provider) {
  }

  public static void ignoreProviderDisabled(LocationListenerCompat listener,
      @NonNull String provider) {
  }

  public static void ignoreStatusUpdate(LocationListenerCompat listener, @NonNull String provider,
      int status, @Nullable Bundle extras) {
  }
}
