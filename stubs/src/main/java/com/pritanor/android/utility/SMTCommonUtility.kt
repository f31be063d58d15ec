// Stand-in for the com.pritanor.android core SDK (not served by any registry): common helpers.
package com.pritanor.android.utility

import android.content.Context
import android.net.Uri
import com.pritanor.android.preference.SMTPreferenceHelper
import org.json.JSONObject

object SMTCommonUtility {
    /** Keeps the query parameters of the link the user followed (pref "smt_attribution_params"). */
    fun updateAttributionParams(context: Context, url: String) {
        val uri = Uri.parse(url)
        val params = JSONObject()
        if (uri.isHierarchical) uri.queryParameterNames.forEach { params.put(it, uri.getQueryParameter(it)) }
        SMTPreferenceHelper.getAppPreferenceInstance(context, null).setString("smt_attribution_params", params.toString())
    }

    /** The account's client id from the app's settings (pref "smt_client_id"), 0 when unknown. */
    fun getClientId(context: Context): Int =
        SMTPreferenceHelper.getAppPreferenceInstance(context, null).getInt("smt_client_id", 0)

    /** How long before [now] the time [then] was (both in ms), in words: "just now", "5 minutes ago", ... */
    fun getDifferenceInWords(then: Long, now: Long): String? {
        val seconds = (now - then) / 1000
        if (then <= 0 || seconds < 0) return null
        val (amount, unit) = when {
            seconds < 60 -> return "just now"
            seconds < 3600 -> seconds / 60 to "minute"
            seconds < 86_400 -> seconds / 3600 to "hour"
            seconds < 2_592_000 -> seconds / 86_400 to "day"
            seconds < 31_536_000 -> seconds / 2_592_000 to "month"
            else -> seconds / 31_536_000 to "year"
        }
        return "$amount $unit${if (amount > 1) "s" else ""} ago"
    }
}
