// Stand-in for the Google Play services app on the device, which play-services-location's clients
// talk to (a device service, not here): a Robolectric shadow of LocationServices whose clients give
// the last location that PlayServicesStandIn holds and record the fences added and removed.
package playservices;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocationServices.class)
public class ShadowLocationServices {

  /**
   * This client answers only getLastLocation and throws on other calls, which the real client
   * supports.
   */
  @Implementation
  protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return PlayServicesStandIn.INSTANCE.fusedLocationClient();
  }

  @Implementation
  protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
    return PlayServicesStandIn.INSTANCE.fusedLocationClient();
  }

  @Implementation
  protected static GeofencingClient getGeofencingClient(Context context) {
    return PlayServicesStandIn.INSTANCE.geofencingClient(context);
  }

  @Implementation
  protected static GeofencingClient getGeofencingClient(Activity activity) {
    return PlayServicesStandIn.INSTANCE.geofencingClient(activity);
  }
}
