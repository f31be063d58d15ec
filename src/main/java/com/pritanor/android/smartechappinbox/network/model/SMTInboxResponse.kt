/*
 * Turns a raw server answer into a typed page of inbox messages. fromResponse copies the answer's
 * status fields and parses its body. Each element of "messages" becomes one message holding its
 * parsed payload, its custom payload as text (empty when absent), the raw JSON, and the expiry
 * converted from the "ttl" date string.
 */
package com.pritanor.android.smartechappinbox.network.model

import com.pritanor.android.network.models.SMTResponse
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import org.json.JSONObject

/**
 * A page of inbox messages from the server: {"messages": [...]}.
 */
class SMTInboxResponse : SMTResponse() {
    var inboxResponse: List<InboxResponse> = emptyList()

    /**
     * One message; [ttl] is when it expires, in milliseconds (0 when it does not).
     */
    class InboxResponse(val smtPayload: SMTPayload, val customPayload: String, val json: JSONObject, val ttl: Long) {
        // Recomputed from the published date on every read rather than stored.
        val timestamp get() = SMTInboxUtility.convertStringDateToTimeStamp(smtPayload.publishedDate)
    }

    companion object {
        fun fromResponse(response: SMTResponse) = SMTInboxResponse().apply {
            isSuccess = response.isSuccess
            httpCode = response.httpCode
            message = response.message
            this.response = response.response
            // A null body is parsed as an empty string, which makes JSONObject throw, as does a
            // body without a "messages" array; the caller's catch then counts the page as
            // unreadable.
            val messages = JSONObject(response.response ?: "").getJSONArray("messages")
            inboxResponse = (0 until messages.length()).map { index ->
                val json = messages.getJSONObject(index)
                InboxResponse(
                    SMTPayload.fromJson(json), json.optJSONObject("customPayload")?.toString() ?: "",
                    json, SMTInboxUtility.convertStringDateToTimeStamp(json.optString("ttl"))
                )
            }
        }
    }
}
