// Stand-in for the com.moengage.pushbase SDK module (not served by any registry): tells the SDK's
// pushes apart (their data carries "push_from": "moengage") and shows them: a notification, and a
// copy in the MESSAGES table of the default instance, where the inbox reads them.
package com.moengage.pushbase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import com.moengage.core.internal.CoreInternalHelper
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.storage.database.contract.TABLE_NAME_MESSAGES
import org.json.JSONObject

class MoEPushHelper private constructor() {

    fun isFromMoEngagePlatform(payload: Map<String, String>): Boolean = payload["push_from"] == "moengage"

    /** Shows the push and keeps it for the inbox for 30 days; false when no instance is set up. */
    fun handlePushPayload(context: Context, payload: Map<String, String>): Boolean {
        val instance = SdkInstanceManager.getDefaultInstance() ?: return false
        val now = System.currentTimeMillis()
        CoreInternalHelper.getDataAccessor(context, instance).dbAdapter.insert(TABLE_NAME_MESSAGES, ContentValues().apply {
            put("campaign_id", payload["gcm_campaign_id"] ?: "")
            put("msg_details", JSONObject(payload).toString())
            put("received_time", now)
            put("msg_ttl", now + 30 * 86_400_000L)
        })
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel("moe_default_channel", "General", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = android.app.Notification.Builder(context, "moe_default_channel")
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(payload["gcm_title"])
            .setContentText(payload["gcm_alert"])
            .build()
        manager.notify((payload["gcm_campaign_id"] ?: "").hashCode(), notification)
        return true
    }

    companion object {
        private val helper = MoEPushHelper()

        @JvmStatic
        fun getInstance(): MoEPushHelper = helper
    }
}
