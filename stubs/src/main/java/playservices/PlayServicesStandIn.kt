// Stand-in for the Google Play services app on the device (a device service, not here): it holds the
// last location that the start or a test sets, keeps the fences the app adds and removes, and, told
// that the device crossed a fence, fires the fence's PendingIntent with the extras that
// GeofencingEvent.fromIntent reads. ShadowLocationServices hands out its clients.
package playservices

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

object PlayServicesStandIn {
    @Volatile
    var lastLocation: Location? = null

    /** Registered fences by request id, with the PendingIntent each fires. */
    val fences = linkedMapOf<String, Pair<Geofence, PendingIntent>>()

    /** Every request id the app asked to remove, in order. */
    val removedRequestIds = mutableListOf<String>()

    private lateinit var appContext: Context

    fun reset() = synchronized(this) {
        lastLocation = null
        fences.clear()
        removedRequestIds.clear()
    }

    fun fusedLocationClient(): FusedLocationProviderClient = client { name, _ ->
        when (name) {
            "getLastLocation" -> Tasks.forResult(lastLocation)
            else -> throw UnsupportedOperationException("FusedLocationProviderClient.$name")
        }
    }

    fun geofencingClient(context: Context): GeofencingClient {
        appContext = context.applicationContext
        return client { name, args ->
            synchronized(this) {
                when {
                    name == "addGeofences" -> {
                        val request = args[0] as GeofencingRequest
                        request.geofences.forEach { fences[it.requestId] = it to args[1] as PendingIntent }
                    }
                    name == "removeGeofences" && args[0] is List<*> -> (args[0] as List<*>).forEach {
                        removedRequestIds.add(it as String)
                        fences.remove(it)
                    }
                    name == "removeGeofences" -> fences.values.removeAll { it.second == args[0] }
                    else -> throw UnsupportedOperationException("GeofencingClient.$name")
                }
            }
            // Every add and remove succeeds here, with no location permission check, unlike Play
            // services, which needs fine location access.
            Tasks.forResult<Void>(null)
        }
    }

    /**
     * The device crossed the fences (one event): the first one's PendingIntent is sent as the
     * location service sends it.
     */
    fun transition(transition: Int, location: Location, vararg requestIds: String) {
        // Fences fire only when a test calls this, unlike Play services, which watches the
        // device's location itself.
        val triggered = synchronized(this) { requestIds.map { fences.getValue(it) } }
        val list = ArrayList(triggered.map { (fence, _) ->
            val parcel = Parcel.obtain()
            (fence as Parcelable).writeToParcel(parcel, 0)
            parcel.marshall().also { parcel.recycle() }
        })
        val pendingIntent = triggered.first().second
        val extras = Intent()
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", list)
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
        pendingIntent.send(appContext, 0, extras)
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T> client(crossinline call: (String, Array<Any?>) -> Task<*>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            call(method.name, args ?: emptyArray())
        } as T
}
