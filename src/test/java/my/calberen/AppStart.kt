package my.calberen

import android.os.Looper
import apiserver.CoreApiServer
import apiserver.PritanorApiServer
import com.facebook.react.bridge.ReactApplicationContext
import com.moengage.cards.core.MoECardHelper
import com.pritanor.android.inbox.SMTAppInboxData
import com.pritanor.android.preference.SMTPreferenceHelper
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.SmartechAppInbox
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType
import com.pritanor.android.smartechappinbox.views.SMTInboxMessageView
import com.pritanor.android.smartechappinbox.views.activity.SMTInboxActivity
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The start command (see README): launches the app in its host here, Robolectric, with the API
 * server stand-ins on the ports the manifest names and the data of stubs' start-data.json; opens the
 * inbox screen and prints its rows, and runs the React Native example. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    private fun date(minutesAgo: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(System.currentTimeMillis() - minutesAgo * 60_000)

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val data = JSONObject(javaClass.classLoader!!.getResource("start-data.json")!!.readText())
        val coreServer = CoreApiServer(8089).apply { start() }
        val smtServer = PritanorApiServer(8090).apply { start() }
        try {
            data.getJSONArray("cards").let { cards -> (0 until cards.length()).forEach { coreServer.putCard(cards.getJSONObject(it)) } }
            data.getJSONArray("fences").let { fences -> (0 until fences.length()).forEach { coreServer.putFence(fences.getJSONObject(it)) } }
            val inboxData = data.getJSONObject("inbox")
            val messages = inboxData.getJSONArray("messages")
            val smtSettings = app.packageManager.getApplicationInfo(app.packageName, android.content.pm.PackageManager.GET_META_DATA).metaData
            for (i in 0 until messages.length()) {
                val message = messages.getJSONObject(i)
                smtServer.putInboxMessage(smtSettings.getString("my.calberen.SMT_APP_ID")!!, inboxData.getString("identity"),
                    message.put("publishedDate", date(message.getLong("minutesAgo"))).put("ttl", date(-7 * 24 * 60)))
            }
            SMTPreferenceHelper.getAppPreferenceInstance(app, null).setString("smt_user_identity", inboxData.getString("identity"))
            val inbox = SmartechAppInbox.getInstance(WeakReference(app))
            inbox.initAppInboxSDK(app, SMTAppInboxData().apply {
                isSMTAppInboxEnabled = true
                base_url = smtSettings.getString("my.calberen.SMT_API_URL")
                appId = smtSettings.getString("my.calberen.SMT_APP_ID")!!
            })
            idleUntil { inbox.getAppInboxMessages(SMTAppInboxMessageType.INBOX_MESSAGE)!!.size == messages.length() }

            inbox.displayAppInbox(app)
            val screen = Robolectric.buildActivity(SMTInboxActivity::class.java).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.notifications_list)
            idleUntil { list.adapter!!.itemCount > 0 }
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            println("Inbox screen rows:")
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i) as SMTInboxMessageView
                println("  ${row.titleView.text} | ${row.bodyView.text} | ${row.timeView.text}")
            }

            var synced = false
            MoECardHelper.refreshCards(app, object : com.moengage.cards.core.listener.SyncCompleteListener {
                override fun onSyncComplete(data: com.moengage.cards.core.model.SyncCompleteData?) {
                    synced = true
                }
            })
            idleUntil { synced }
            println("Cards: " + MoECardHelper.getCardsForCategory(app, "All")!!.cards.map { it.template.containers[0].widgets[0].content })

            val module = MoengagePackage().createNativeModules(ReactApplicationContext(app)).single() as MoengageModule
            module.createMoengageEvent("AppStarted", "calberen")
            println("React Native module ${module.name}: " + ShadowLog.getLogsForTag("MoengageModule").last().msg)
        } finally {
            coreServer.stop()
            smtServer.stop()
        }
    }
}
