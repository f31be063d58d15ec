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
}
