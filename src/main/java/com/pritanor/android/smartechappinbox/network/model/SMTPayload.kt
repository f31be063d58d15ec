package com.pritanor.android.smartechappinbox.network.model

import org.json.JSONObject

/**
 * What an inbox message shows, as the server sends it.
 * @param tridOriginal The server's id of the message, used when reporting its status.
 */
class SMTPayload {
    var trid: String? = null
    var tridOriginal: String = ""
    var status: String = "delivered"
    var type: String = ""
    var appInboxCategory: String = ""
    var title: String = ""
    var body: String = ""
    var mediaUrl: String = ""
    var deeplink: String = ""
    var publishedDate: String = ""

    companion object {
        internal fun fromJson(json: JSONObject) = SMTPayload().apply {
            // getString throws when "trid" is absent, so such a message fails to parse; every
            // other field falls back to a default.
            trid = json.getString("trid")
            tridOriginal = json.getString("trid")
            status = json.optString("status", "delivered")
            // An absent type reads as "simple", unlike the field's own "" default.
            type = json.optString("type", "simple")
            appInboxCategory = json.optString("category")
            title = json.optString("title")
            body = json.optString("body")
            mediaUrl = json.optString("mediaUrl")
            deeplink = json.optString("deeplink")
            publishedDate = json.optString("publishedDate")
        }
    }
}
