package com.moengage.plugin.base.inbox.internal

import com.moengage.inbox.core.model.InboxMessage
import com.moengage.plugin.base.internal.instanceMetaFromJson
import com.moengage.plugin.base.internal.model.InstanceMeta
import org.json.JSONObject

/**
 * A message of a plugin payload and the instance it belongs to.
 */
internal class MessageData(val instanceMeta: InstanceMeta, val inboxMessage: InboxMessage)

/**
 * Reads the plugin's inbox payloads: {"accountMeta": {"appId"}, "data": {message}}.
 */
internal class PayloadTransformer {

    /**
     * Throws when "data", its "id" or its "campaignId" is missing, or when "accountMeta" has no
     * "appId". Other fields default: not clicked, -1 for absent times, an empty payload.
     */
    fun inboxMessageFromJson(json: JSONObject): MessageData {
        val message = json.getJSONObject("data")
        return MessageData(
            instanceMetaFromJson(json),
            InboxMessage(
                id = message.getLong("id"),
                campaignId = message.getString("campaignId"),
                isClicked = message.optBoolean("isClicked", false),
                receivedTime = message.optLong("receivedTime", -1),
                expiry = message.optLong("expiry", -1),
                payload = message.optJSONObject("payload") ?: JSONObject()
            )
        )
    }
}

/**
 * The un-clicked count as the plugin reads it.
 */
internal fun unClickedCountToJson(count: Long): JSONObject = JSONObject().put("unClickedCount", count)
