// Stand-in for the API server of the com.moengage.core SDK: the cards and geofence routes. It keeps
// the cards and fences it is given in memory and answers each device's sync from them, its stats and
// its deletions; a fence fetch gets the fences near the device's location, and hits are recorded.
package apiserver

import org.json.JSONArray
import org.json.JSONObject

class CoreApiServer(port: Int = 0) : JsonApiServer(port) {
    private val cards = linkedMapOf<String, JSONObject>()
    private val deletedByDevice = mutableMapOf<String, MutableSet<String>>()
    private val stats = mutableMapOf<String, MutableMap<String, JSONObject>>()
    private val fences = linkedMapOf<String, JSONObject>()
    val geofenceHits = mutableListOf<JSONObject>()
    var showAllTab = true

    /** How far from the device, in metres, a fence is still sent. */
    var fenceSearchRadius = 50_000.0
    var syncInterval: JSONObject? = null

    /** Adds or replaces a card, in the JSON the SDK reads (id, status, category, updated_at, ...). */
    @Synchronized
    fun putCard(card: JSONObject) = apply { cards[card.getString("id")] = card }

    @Synchronized
    fun removeCard(cardId: String) = cards.remove(cardId)

    /** Adds or replaces a fence: geo_id, campaign_id, lat, lng, radius, transition_type, expiry_duration. */
    @Synchronized
    fun putFence(fence: JSONObject) = apply { fences[fence.getString("geo_id")] = fence }

    @Synchronized
    fun deletedCards(uniqueId: String): Set<String> = deletedByDevice[uniqueId].orEmpty().toSet()

    /** The latest stats a device reported for a card, or null. */
    @Synchronized
    fun statsOf(cardId: String, uniqueId: String): JSONObject? = stats[cardId]?.get(uniqueId)

    init {
        route("/v1/cards/sync") { body, _ -> sync(body) }
        route("/v1/cards/stats") { body, _ ->
            val uniqueId = body.getString("unique_id")
            val list = body.getJSONArray("stats")
            for (i in 0 until list.length()) {
                val stat = list.getJSONObject(i)
                stats.getOrPut(stat.getString("card_id")) { mutableMapOf() }[uniqueId] = stat
            }
            JSONObject().put("result", "success")
        }
        route("/v1/geoFences") { body, _ ->
            val (lat, lng) = body.getDouble("lat") to body.getDouble("lng")
            val near = fences.values.filter {
                distance(lat, lng, it.getDouble("lat"), it.getDouble("lng")) <= fenceSearchRadius
            }
            JSONObject().put("fences", JSONArray(near))
        }
        route("/v1/geoFenceHit") { body, _ ->
            geofenceHits.add(body)
            JSONObject().put("result", "success")
        }
        route("/v1/cards/delete") { body, _ ->
            val ids = body.getJSONArray("card_ids")
            val deleted = deletedByDevice.getOrPut(body.getString("unique_id")) { mutableSetOf() }
            for (i in 0 until ids.length()) deleted.add(ids.getString(i))
            JSONObject().put("result", "success")
        }
    }

    private fun sync(body: JSONObject): JSONObject {
        val uniqueId = body.getString("unique_id")
        val lastSyncTime = body.optLong("last_sync_time", 0)
        val held = body.optJSONArray("card_ids") ?: JSONArray()
        val heldIds = (0 until held.length()).map { held.getString(it) }.toSet()
        val visible = cards.filterKeys { it !in deletedCards(uniqueId) }
        val changed = JSONArray()
        visible.values.filter { it.getLong("updated_at") > lastSyncTime || it.getString("id") !in heldIds }
            .forEach { changed.put(withUserActivity(it)) }
        val response = JSONObject()
            .put("cards", changed)
            .put("categories", JSONArray(visible.values.map { it.optString("category") }.filter { it.isNotEmpty() }.distinct()))
            .put("show_all_tab", showAllTab)
            .put("deleted_cards", JSONArray(heldIds.filter { it !in visible }))
        syncInterval?.let { response.put("sync_interval", it) }
        return response
    }

    /** Adds what the devices reported for the card as its user_activity (no reports when none did). */
    private fun withUserActivity(card: JSONObject): JSONObject {
        val reports = stats[card.getString("id")].orEmpty()
        val showCount = JSONObject()
        reports.forEach { (device, stat) -> showCount.put(device, stat.optLong("show_count", 0)) }
        val activity = JSONObject().put("show_count", showCount)
            .put("is_clicked", reports.values.any { it.optBoolean("is_clicked") })
        reports.values.mapNotNull { if (it.has("first_seen")) it.getLong("first_seen") else null }.minOrNull()
            ?.let { activity.put("first_seen", it) }
        reports.values.mapNotNull { if (it.has("first_delivered")) it.getLong("first_delivered") else null }.minOrNull()
            ?.let { activity.put("first_delivered", it) }
        return JSONObject(card.toString()).put("user_activity", activity)
    }

    /** Great-circle distance in metres. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a))
    }
}
