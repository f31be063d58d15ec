package com.moengage.plugin.base.internal

import com.moengage.core.model.AccountMeta
import com.moengage.plugin.base.internal.model.InstanceMeta
import org.json.JSONArray
import org.json.JSONObject

fun AccountMeta.accountMetaToJson(): JSONObject = JSONObject().put("appId", appId)

/**
 * Nested maps and lists become JSON objects and arrays; a null value is written as JSON null.
 */
fun Map<String, Any?>.mapToJson(): JSONObject {
    val json = JSONObject()
    forEach { (key, value) -> json.put(key, toJsonValue(value)) }
    return json
}

/**
 * Nested maps must have String keys. The cast is unchecked, so other keys fail only when mapToJson
 * puts them.
 */
@Suppress("UNCHECKED_CAST")
private fun toJsonValue(value: Any?): Any = when (value) {
    // Other values, arrays included, are put in as they are.
    null -> JSONObject.NULL
    is Map<*, *> -> (value as Map<String, Any?>).mapToJson()
    is Collection<*> -> JSONArray(value.map { toJsonValue(it) })
    else -> value
}

/**
 * The instance a plugin payload is meant for, from its "accountMeta".
 */
fun instanceMetaFromJson(json: JSONObject): InstanceMeta = InstanceMeta(json.getJSONObject("accountMeta").getString("appId"))
