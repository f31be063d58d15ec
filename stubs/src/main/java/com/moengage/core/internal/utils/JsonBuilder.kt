// Stand-in for the com.moengage.core SDK (not served by any registry): a chained JSONObject builder.
package com.moengage.core.internal.utils

import org.json.JSONArray
import org.json.JSONObject

class JsonBuilder(private val json: JSONObject = JSONObject()) {
    fun putString(key: String, value: String?) = apply { json.put(key, value) }
    fun putLong(key: String, value: Long) = apply { json.put(key, value) }
    fun putInt(key: String, value: Int) = apply { json.put(key, value) }
    fun putBoolean(key: String, value: Boolean) = apply { json.put(key, value) }
    fun putJsonObject(key: String, value: JSONObject) = apply { json.put(key, value) }
    fun putJsonArray(key: String, value: JSONArray) = apply { json.put(key, value) }
    fun build(): JSONObject = json
}
