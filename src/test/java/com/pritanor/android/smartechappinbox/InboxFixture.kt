package com.pritanor.android.smartechappinbox

import android.app.Application
import android.os.Looper
import apiserver.PritanorApiServer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

/** The app id of the manifest's meta-data, which the app's start hands the inbox. */
const val APP_ID = "CALBEREN-SMT"

/** UTC time [minutesAgo] minutes back, as the inbox server writes it. */
fun inboxDate(minutesAgo: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis() - minutesAgo * 60_000)

/**
 * ttl lies ttlMinutes ahead, so a negative ttlMinutes gives a message that has already expired.
 * For example, -5 sets ttl five minutes in the past.
 */
fun inboxMessage(trid: String, category: String, minutesAgo: Long, type: String = "simple", ttlMinutes: Long = 600): JSONObject =
    JSONObject().put("trid", trid).put("type", type).put("category", category).put("status", "delivered")
        .put("publishedDate", inboxDate(minutesAgo)).put("ttl", inboxDate(-ttlMinutes))
        .put("title", "<b>Title $trid</b>").put("body", "Body $trid").put("deeplink", "myapp://inbox/$trid")
        .put("customPayload", JSONObject().put("trid", trid))
        .put("mediaUrl", InboxServer::class.java.classLoader!!.getResource("inbox-picture.png")!!.toString())

/**
 * The inbox API server stand-in on the port the manifest's API URL names, holding [messages] for the
 * app and the user without identity. A test class makes it before its first test, so that the app's
 * start fetches them, and [restart]s it after each test, so that each start finds the same messages.
 */
class InboxServer(private vararg val messages: JSONObject) {
    // Replaced on each restart, so read it through the server rather than keeping the old
    // instance.
    lateinit var api: PritanorApiServer

    init {
        restart()
    }

    fun restart() {
        // The old server is stopped first because the new one binds the same port, 8090. Messages
        // put during a test are lost here, and only the constructor's messages are put back.
        if (::api.isInitialized) api.stop()
        api = PritanorApiServer(8090).apply { start(); messages.forEach { putInboxMessage(APP_ID, "", it) } }
    }
}

/** The app as its start set it up, its inbox and the server the inbox talks to. */
class InboxFixture(val server: PritanorApiServer) {
    val app: Application = RuntimeEnvironment.getApplication()
    val inbox = SmartechAppInbox.getInstance(WeakReference(app))

    fun put(message: JSONObject) = server.putInboxMessage(APP_ID, "", message)

    /** Runs the main looper, its clock too, until [done] holds (the inbox works on a thread pool). */
    fun await(done: () -> Boolean) {
        // Makes at most 500 steps of 50 ms of looper time and 20 ms of real sleep, which is about
        // 10 s of wall time. A timeout does not fail here; the caller's assertions do.
        for (step in 0 until 500) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Drains work that the last step queued, whether or not [done] ever held.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lists the message trids in the order the inbox returns them, which is newest first.
     */
    fun stored() = inbox.getAppInboxMessages(com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType.INBOX_MESSAGE)!!
        .map { it.smtPayload.tridOriginal }
}
