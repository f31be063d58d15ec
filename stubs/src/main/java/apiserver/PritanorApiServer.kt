// Stand-in for the API server of the com.pritanor.android SDK: the test-device route. It holds the
// auth keys each app id accepts and records the devices it is asked to add.
package apiserver

import org.json.JSONObject

class PritanorApiServer : JsonApiServer() {
    private val authKeys = mutableMapOf<String, String>()
    private val testDevices = mutableMapOf<String, MutableSet<String>>()

    /** The app's test devices may be added with [authKey]. */
    @Synchronized
    fun acceptAuthKey(appId: String, authKey: String) = apply { authKeys[appId] = authKey }

    @Synchronized
    fun testDevices(appId: String): Set<String> = testDevices[appId].orEmpty().toSet()

    init {
        route("/v3/test_device/add") { body, _ ->
            val device = body.getJSONArray("items").getJSONObject(0)
            val appId = device.optString("appId")
            if (authKeys[appId] == null || authKeys[appId] != device.optString("authKey")) {
                throw IllegalArgumentException("Invalid auth key for app $appId")
            }
            val added = testDevices.getOrPut(appId) { mutableSetOf() }.add(device.getString("guid"))
            JSONObject().put("message", if (added) "Device added as a test device" else "Device is already a test device")
        }
    }
}
