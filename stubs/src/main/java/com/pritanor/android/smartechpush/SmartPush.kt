// Stand-in for the com.pritanor.android push SDK module (not served by any registry): keeps the device
// token where the core reads it (pref "push_token_current"), tells its pushes apart (their data carries
// "smtSrc": "smartech") and shows them as notifications.
package com.pritanor.android.smartechpush

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.pritanor.android.preference.SMTPreferenceHelper
import java.lang.ref.WeakReference

class SmartPush private constructor(private val context: Context) {

    fun setDevicePushToken(token: String) =
        SMTPreferenceHelper.getAppPreferenceInstance(context, null).setString("push_token_current", token)

    fun isRemoteNotificationFromSmartech(message: RemoteMessage): Boolean = message.data["smtSrc"] == "smartech"

    /** Shows the push; false when it is not one of the SDK's. */
    fun handleRemotePushNotification(message: RemoteMessage): Boolean {
        if (!isRemoteNotificationFromSmartech(message)) return false
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel("smt_default_channel", "Updates", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = Notification.Builder(context, "smt_default_channel")
            .setSmallIcon(android.R.drawable.stat_notify_more)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["message"])
            .build()
        manager.notify((message.data["trid"] ?: "").hashCode(), notification)
        return true
    }

    companion object {
        @JvmStatic
        fun getInstance(context: WeakReference<Context>): SmartPush = SmartPush(context.get()!!.applicationContext)
    }
}
