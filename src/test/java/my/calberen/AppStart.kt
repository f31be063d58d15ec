/*
 * Prepares both servers once in @BeforeClass from start-data.json, loading cards, fences and inbox
 * messages whose times are computed relative to now. A single test then waits for each
 * asynchronous result before printing it: the stored inbox, the screen's rows once their pictures
 * load, the card sync and the React Native module's log line. Every wait goes through idleUntil,
 * which advances Robolectric's main looper as well as real time.
 */
package my.calberen

import android.app.Activity
import android.os.Looper
import apiserver.CoreApiServer
import apiserver.PritanorApiServer
import com.facebook.react.bridge.ReactApplicationContext
import com.moengage.cards.core.MoECardHelper
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.SmartechAppInbox
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType
import com.pritanor.android.smartechappinbox.views.SMTInboxImageMessageView
import com.pritanor.android.smartechappinbox.views.SMTInboxMessageView
import com.pritanor.android.smartechappinbox.views.activity.SMTInboxActivity
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone

/**
 * The start command (see README): launches the app in its host here, Robolectric, with the API
 * server stand-ins on the ports the manifest names and the data of stubs' start-data.json, started
 * before the app so that its start fetches the inbox; opens the inbox screen from an activity, as a
 * caller does, and prints its rows, syncs and prints the cards, and runs the React Native example.
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        /**
         * Read from the test classpath when the companion is initialised; the !! throws if
         * start-data.json is missing.
         */
        private val data = JSONObject(AppStart::class.java.classLoader!!.getResource("start-data.json")!!.readText())
        private lateinit var coreServer: CoreApiServer
        private lateinit var smtServer: PritanorApiServer

        /**
         * Formats the moment minutesAgo before now, in UTC. A negative count lies ahead, so
         * date(-7 * 24 * 60), which is -10,080 minutes, is seven days in the future.
         */
        private fun date(minutesAgo: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis() - minutesAgo * 60_000)

        @BeforeClass
        @JvmStatic
        fun startServers() {
            coreServer = CoreApiServer(8089).apply { start() }
            smtServer = PritanorApiServer(8090).apply { start() }
            data.getJSONArray("cards").let { cards -> (0 until cards.length()).forEach { coreServer.putCard(cards.getJSONObject(it)) } }
            data.getJSONArray("fences").let { fences -> (0 until fences.length()).forEach { coreServer.putFence(fences.getJSONObject(it)) } }
            val inbox = data.getJSONObject("inbox")
            val messages = inbox.getJSONArray("messages")
            for (i in 0 until messages.length()) {
                val message = messages.getJSONObject(i)
                // optString gives "" when media is absent, and the message is then left as it is.
                // Otherwise the named resource's classpath URL becomes mediaUrl.
                message.optString("media").takeIf { it.isNotEmpty() }
                    ?.let { message.put("mediaUrl", AppStart::class.java.classLoader!!.getResource(it)!!.toString()) }
                // Each message gets its publish date from minutesAgo and a ttl one week ahead, so
                // none has expired when the app fetches.
                smtServer.putInboxMessage(inbox.getString("appId"), "",
                    message.put("publishedDate", date(message.getLong("minutesAgo"))).put("ttl", date(-7 * 24 * 60)))
            }
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            coreServer.stop()
            smtServer.stop()
        }
    }

    /**
     * Each of up to 300 steps idles the main looper for 50 ms of its clock and sleeps 50 ms of
     * real time, so posted main-thread work and background threads both move on. After the last
     * step it returns without failing, and the printout shows whatever state was reached.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (step in 0 until 300) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    @Test
    fun start() {
        // The cast holds only if Robolectric created the manifest's MainApplication.
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val inbox = SmartechAppInbox.getInstance(WeakReference(app))
        val messages = data.getJSONObject("inbox").getJSONArray("messages")
        idleUntil { inbox.getAppInboxMessages(SMTAppInboxMessageType.INBOX_MESSAGE)!!.size == messages.length() }

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        inbox.displayAppInbox(caller)
        val screen = Robolectric.buildActivity(SMTInboxActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.notifications_list)
        idleUntil { list.adapter!!.itemCount > 0 }
        // The list is laid out again in each wait step, so rows bound since the last step are also
        // checked for drawables.
        val layout = { list.measure(0, 0); list.layout(0, 0, 1080, 4000) }
        val imageRows = { (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<SMTInboxImageMessageView>() }
        idleUntil { layout(); imageRows().all { it.imageView.drawable != null } }
        println("Inbox screen rows:")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i) as SMTInboxMessageView
            val picture = (row as? SMTInboxImageMessageView)
                ?.let { if (it.imageView.drawable != null) " | picture shown" else " | no picture" } ?: ""
            println("  ${row.titleView.text} | ${row.bodyView.text} | ${row.timeView.text}$picture")
        }

        var synced = false
        // synced is captured by the listener and set in its callback, and idleUntil then waits for
        // it.
        MoECardHelper.refreshCards(app, object : com.moengage.cards.core.listener.SyncCompleteListener {
            override fun onSyncComplete(data: com.moengage.cards.core.model.SyncCompleteData?) {
                synced = true
            }
        })
        idleUntil { synced }
        // Prints the content of the first widget in each card's first container, for the "All"
        // category.
        println("Cards: " + MoECardHelper.getCardsForCategory(app, "All")!!.cards.map { it.template.containers[0].widgets[0].content })

        val module = MoengagePackage().createNativeModules(ReactApplicationContext(app)).single() as MoengageModule
        module.createMoengageEvent("AppStarted", "calberen")
        println("React Native module ${module.name}: " + ShadowLog.getLogsForTag("MoengageModule").last().msg)
    }
}
