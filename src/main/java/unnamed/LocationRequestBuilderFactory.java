/*
 * Starts a LocationRequest builder with the given interval, in milliseconds, between updates.
 */
package unnamed;

import android.location.LocationRequest;

public final class LocationRequestBuilderFactory {
  public static LocationRequest.Builder create(long intervalMillis) {
    return new LocationRequest.Builder(intervalMillis);
  }
}
