// Stand-in for the API server of the com.pritanor.android SDK: the test-device and app inbox routes.
// It holds the auth keys each app id accepts and records the devices it is asked to add, and keeps the
// inbox messages of each app and identity, answering each page by timestamp, direction and limit.
package apiserver

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PritanorApiServer(port: Int = 0) : JsonApiServer(port) {
    private val authKeys = mutableMapOf<String, String>()
    private val testDevices = mutableMapOf<String, MutableSet<String>>()
    private val inbox = mutableMapOf<Pair<String, String>, MutableList<JSONObject>>()

    /** The app's test devices may be added with [authKey]. */
    @Synchronized
    fun acceptAuthKey(appId: String, authKey: String) = apply { authKeys[appId] = authKey }

    @Synchronized
    fun testDevices(appId: String): Set<String> = testDevices[appId].orEmpty().toSet()

    /**
     * Adds a message for the app and identity: trid, type, category, status, publishedDate and ttl
     * (UTC yyyy-MM-dd'T'HH:mm:ss), title, body, mediaUrl, deeplink, customPayload.
     */
    @Synchronized
    fun putInboxMessage(appId: String, identity: String, message: JSONObject) = apply {
        inbox.getOrPut(appId to identity) { mutableListOf() }.add(message)
    }

    private fun time(message: JSONObject): Long = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(message.getString("publishedDate"))!!.time

    init {
        route("/v1/appinbox") { body, _ ->
            val request = body.getJSONArray("items").getJSONObject(0)
            val timestamp = request.optLong("timestamp", 0)
            val categories = request.optJSONArray("category")?.let { list -> (0 until list.length()).map { list.getString(it) } }
            val page = inbox[request.getString("appid") to request.optString("identity")].orEmpty()
                .filter { categories.isNullOrEmpty() || it.optString("category") in categories }
                .filter {
                    when (request.getString("direction")) {
                        "latest" -> time(it) > timestamp
                        "earliest" -> time(it) < timestamp
                        else -> true
                    }
                }
                .sortedByDescending { time(it) }.take(request.optInt("limit", 10))
            JSONObject().put("messages", JSONArray(page))
        }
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
