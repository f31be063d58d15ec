/*
 * Supplies the parts of an inbox API call. It provides the base URL read from the preference that
 * SMTInboxUtility.saveInboxSettings writes, a fixed endpoint path, and a request body built from
 * the saved settings and the user identity.
 */
package com.pritanor.android.smartechappinbox.utility

import android.content.Context

import com.pritanor.android.Smartech
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.preference.SMTPreferenceHelper

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

object SMTURLHandler {

    fun getAPPInboxBaseURL(context: Context): String {
        val smtPreference = SMTPreferenceHelper.getAppPreferenceInstance(context, null)
        return smtPreference.getString("smt_app_inbox_base_url", "")
    }

    internal fun getAppInboxApiEndPoint() : String{
        return "v1/appinbox"
    }

    internal fun getAppInboxApiParam(
        context: WeakReference<Context>,
        limit: Int = 10,
        lastMessageTimeStamp: Long,
        direction: String,
    ): JSONArray {
        val appInboxData = SMTInboxUtility.getInboxSettings()
        var appInboxRequest: JSONObject
        val paramsObj = JSONArray()
        val paramsMap = HashMap<String, Any?>()

        // If reading any value throws, the keys set so far are still sent, because the map is
        // converted after the catch.
        try {
            paramsMap["appid"] = appInboxData.appId
            paramsMap["guid"] = appInboxData.guid
            paramsMap["identity"] = Smartech.getInstance(context).getUserIdentity()
            paramsMap["limit"] = limit
            paramsMap["timestamp"] = lastMessageTimeStamp
            paramsMap["direction"] = direction
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }

        appInboxRequest = JSONObject(paramsMap)
        // The single request object is wrapped in a one-element JSON array.
        paramsObj.put(appInboxRequest)
        return paramsObj
    }

}
