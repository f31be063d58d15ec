package com.pritanor.android.smartechappinbox

import android.app.Application
import android.os.Looper
import apiserver.PritanorApiServer
import com.pritanor.android.Smartech
import com.pritanor.android.inbox.SMTAppInboxData
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabase
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseWrapper
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** UTC time [minutesAgo] minutes back, as the inbox server writes it. */
fun inboxDate(minutesAgo: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis() - minutesAgo * 60_000)

fun inboxMessage(trid: String, category: String, minutesAgo: Long, type: String = "simple", ttlMinutes: Long = 600): JSONObject =
    JSONObject().put("trid", trid).put("type", type).put("category", category).put("status", "delivered")
        .put("publishedDate", inboxDate(minutesAgo)).put("ttl", inboxDate(-ttlMinutes))
        .put("title", "<b>Title $trid</b>").put("body", "Body $trid").put("deeplink", "myapp://inbox/$trid")
        .put("customPayload", JSONObject().put("trid", trid))

/**
 * A started inbox API server stand-in holding messages for APP-1 / user-1, and the app set up for
 * them. The inbox module keeps process-wide singletons, which a new app (each test) starts afresh.
 */
class InboxFixture(vararg messages: JSONObject) {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = PritanorApiServer().apply { start(); messages.forEach { putInboxMessage("APP-1", "user-1", it) } }
    val inbox: SmartechAppInbox

    init {
        listOf(SmartechAppInbox::class.java to "instance", SMTAppInboxDatabaseService::class.java to "INSTANCE",
            SMTAppInboxDatabase::class.java to "INSTANCE", SMTAppInboxDatabase::class.java to "mDb",
            SMTAppInboxDatabaseWrapper::class.java to "INSTANCE").forEach { (owner, field) ->
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        Smartech.getInstance(WeakReference(app))
        SMTPreferenceHelper.getAppPreferenceInstance(app, null).setString("smt_user_identity", "user-1")
        inbox = SmartechAppInbox.getInstance(WeakReference(app))
    }

    fun settings(enabled: Boolean = true) = SMTAppInboxData().apply {
        isSMTAppInboxEnabled = enabled
        base_url = server.baseUrl
        appId = "APP-1"
        guid = "guid-1"
    }

    /** Runs the main looper until [done] holds (the inbox works on a thread pool). */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun init() {
        inbox.initAppInboxSDK(app, settings())
        await { stored().isNotEmpty() }
    }

    fun stored() = inbox.getAppInboxMessages(com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType.INBOX_MESSAGE)!!
        .map { it.smtPayload.tridOriginal }
}
