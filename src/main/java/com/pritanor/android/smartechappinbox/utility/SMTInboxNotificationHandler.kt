/*
 * Routes a tap on an app inbox item into the app. An empty link stops with a log entry. If the app
 * is in the foreground, the link and payloads are sent as a broadcast tagged with the "AppInbox"
 * source. Otherwise a flag is stored in app preferences, and the package's launch activity is
 * started in a fresh task with the link and payloads as extras. handleNotificationClick is the
 * public entry, and launchAppOnNotificationClick serves only the background path.
 */
package com.pritanor.android.smartechappinbox.utility

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pritanor.android.SMTActivityLifecycleCallback
import com.pritanor.android.deeplink.SMTDeepLinkHandler
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.preference.SMTPreferenceHelper

import org.json.JSONObject

object SMTInboxNotificationHandler {

    private const val SMT_DEEPLINK_SOURCE_APP_INBOX = "AppInbox"
    private val TAG: String = this::class.java.simpleName

    fun handleNotificationClick(
        context: Context,
        itemLink: String?,
        customPayload: String?,
        inboxItemPayload: String?
    ) {
        // If deeplink is empty then dont proceed further
        if (itemLink.isNullOrEmpty()) {
            SMTLogger.i(TAG, "Deeplink is empty.")
            return
        }

        //If app is in foreground, broadcast intent. Else, launch the main activity.
        if (SMTActivityLifecycleCallback.getInstance().isAppInForeground()) {
            val smtDeeplinkIntent = SMTDeepLinkHandler.getSmtDeeplinkBroadcastIntent(
                context,
                itemLink,
                customPayload,
                inboxItemPayload,
                SMT_DEEPLINK_SOURCE_APP_INBOX
            )

            // Send deeplink event broadcast if app is in foreground
            SMTDeepLinkHandler.smtSendBroadcast(context, smtDeeplinkIntent, SMT_DEEPLINK_SOURCE_APP_INBOX)
        } else {

            // The flag is saved before the launch, so it is already set when the launched activity
            // starts.
            val mSMTPreference =SMTPreferenceHelper.getAppPreferenceInstance(context, null)
            mSMTPreference.setBoolean("is_launched_from_notification", true)
            launchAppOnNotificationClick(context, itemLink, customPayload, inboxItemPayload)
        }
    }

    private fun launchAppOnNotificationClick(
        context: Context,
        deeplink: String?,
        customPayload: String?,
        inboxItemPayload: String?
    ) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK replaces any
            // existing task of the app.
            val launchIntent = context.packageManager?.getLaunchIntentForPackage(context.packageName)?.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            val extras = Bundle()
            // Each value is stored under two key names, so code reading either name finds it.
            deeplink?.let {
                extras.putString("clickDeepLinkPath", it)
                extras.putString("smtDeeplink", it)
            }

            customPayload?.let {
                // The custom payload is parsed and re-serialised. If it is not valid JSON,
                // JSONObject throws and the outer catch logs it, so no activity is launched.
                val json = JSONObject(it)
                val customPayloadString = json.toString()
                extras.putString("clickCustomPayload", customPayloadString)
                extras.putString("smtCustomPayload", customPayloadString)
            }

            extras.putString("smtDeeplinkSource", SMT_DEEPLINK_SOURCE_APP_INBOX)
            inboxItemPayload?.let {
                try {
                    extras.putString("smtPayload", it)
                } catch (e: Throwable) {
                    SMTLogger.printStackTrace(e)
                }
            }

            launchIntent?.putExtras(extras)
            context.startActivity(launchIntent)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }
}
