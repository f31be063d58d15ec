// Stand-in for the com.moengage.core SDK (not served by any registry): JSON to map.
package com.moengage.core.internal.utils

import org.json.JSONArray
import org.json.JSONObject

object MoEUtils {
    /** Nested objects become maps and arrays lists; a null object gives an empty map. */
    fun jsonToMap(json: JSONObject?): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        json?.keys()?.forEach { key -> map[key] = toValue(json.get(key)) }
        return map
    }

    private fun toValue(value: Any): Any = when (value) {
        is JSONObject -> jsonToMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        else -> value
    }
}
