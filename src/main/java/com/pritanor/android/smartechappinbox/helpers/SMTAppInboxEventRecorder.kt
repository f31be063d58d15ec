package com.pritanor.android.smartechappinbox.helpers

import android.content.Context
import com.pritanor.android.Smartech
import com.pritanor.android.smartechappinbox.SmartechAppInbox
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import java.lang.ref.WeakReference

/**
 * Keeps a message's new status in the inbox database and, when inbox events are enabled, records it
 * with the core as the event "SMTAppInboxEvent".
 */
internal class SMTAppInboxEventRecorder private constructor(private val context: Context) {

    fun recordInboxEvent(trid: String, link: String?, status: Int, identity: String) {
        val contextRef = WeakReference(context)
        // The status is stored even when inbox events are disabled.
        SMTAppInboxDatabaseService.getInstance(contextRef).updateInboxMessageStatus(trid, status, identity)
        if (!SmartechAppInbox.getInstance(contextRef).isAppInboxEventEnabled()) return
        val payload = hashMapOf<String, Any>("trid" to trid, "status" to status, "identity" to identity)
        link?.let { payload["link"] = it }
        Smartech.getInstance(contextRef).trackEvent("SMTAppInboxEvent", payload)
    }

    companion object {
        /**
         * A new recorder on every call. It holds only the application context.
         */
        fun getInstance(context: Context) = SMTAppInboxEventRecorder(context.applicationContext)
    }
}
