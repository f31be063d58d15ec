package com.pritanor.android.smartechappinbox.views

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pritanor.android.smartechappinbox.InboxFixture
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.inboxMessage
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.viewholders.SMTAudioViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTBigImageViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTCarouselViewHolder
import com.pritanor.android.smartechappinbox.viewholders.SMTGifViewHolder
import com.pritanor.android.smartechappinbox.views.activity.SMTInboxActivity
import com.pritanor.android.smartechappinbox.views.fragment.SMTInboxFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SMTInboxScreenTest {

    private lateinit var f: InboxFixture

    @Before
    fun start() {
        f = InboxFixture(
            inboxMessage("m1", "news", 40), inboxMessage("m2", "offers", 30, "image"),
            inboxMessage("m3", "news", 20, "audio"), inboxMessage("m4", "offers", 10, "carousel_landscape")
        )
        f.init()
    }

    @After
    fun stop() = f.server.stop()

    private fun open(): SMTInboxActivity {
        f.inbox.displayAppInbox(f.app.also { })
        val activity = Robolectric.buildActivity(SMTInboxActivity::class.java).setup().get()
        f.await { list(activity).childCount > 0 }
        return activity
    }

    private fun list(activity: AppCompatActivity) = activity.findViewById<RecyclerView>(R.id.notifications_list)

    private fun titles(activity: AppCompatActivity): List<String> {
        val recycler = list(activity)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 10_000)
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as SMTInboxMessageView).titleView.text.toString() }
    }

    private fun fragment(activity: AppCompatActivity) = activity.supportFragmentManager.findFragmentByTag("InBox") as SMTInboxFragment

    @Test
    fun theScreenShowsOneRowKindPerMessageTypeAndTheCategoryChips() {
        val activity = open()
        assertEquals(listOf("Title m4", "Title m3", "Title m2", "Title m1"), titles(activity))
        val recycler = list(activity)
        assertTrue(recycler.findViewHolderForAdapterPosition(0) is SMTCarouselViewHolder)
        assertTrue(recycler.findViewHolderForAdapterPosition(1) is SMTAudioViewHolder)
        assertTrue(recycler.findViewHolderForAdapterPosition(2) is SMTBigImageViewHolder)
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.txtDataNotAvailableView).visibility)
        val chips = activity.findViewById<ChipGroup>(R.id.chipGroup)
        assertEquals(listOf("offers", "news"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        assertTrue((0 until chips.childCount).all { chips.getChildAt(it).visibility == View.GONE })
        assertEquals(
            "viewed", f.inbox.getAppInboxMessageById("m4")!!.smtPayload.status
        )
        assertEquals(shadowOf(activity).nextStartedActivity, null)
        f.inbox.displayAppInbox(activity)
        assertEquals(SMTInboxActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCategoryPopUpAndChipsFilterTheList() {
        val activity = open()
        activity.findViewById<View>(R.id.toolbar_option_menu).performClick()
        val popup = shadowOf(activity.application).latestPopupWindow!!
        val categories = popup.contentView as RecyclerView
        categories.measure(0, 0)
        categories.layout(0, 0, 600, 800)
        val offers = categories.getChildAt(0)
        assertEquals("offers", offers.findViewById<TextView>(R.id.category_name).text.toString())
        offers.findViewById<CheckBox>(R.id.category_checkbox).performClick()
        assertEquals(listOf("Title m4", "Title m2"), titles(activity))
        val chip = activity.findViewById<ChipGroup>(R.id.chipGroup).getChildAt(0) as Chip
        assertEquals(View.VISIBLE, chip.visibility)
        chip.performCloseIconClick()
        assertEquals(View.GONE, chip.visibility)
        assertEquals(4, titles(activity).size)
    }

    @Test
    fun pullToRefreshAndLoadMoreFetchAndSwipeDeletes() {
        val activity = open()
        f.server.putInboxMessage("APP-1", "user-1", inboxMessage("new", "news", 1))
        f.server.putInboxMessage("APP-1", "user-1", inboxMessage("older", "news", 60))
        fragment(activity).getPresenter()!!.handleInboxMessageRequest(SMTInboxLocalRequestType.PULLTOREFRESH)
        f.await { titles(activity).size == 5 }
        assertEquals("Title new", titles(activity).first())
        activity.findViewById<Button>(R.id.btnLoadMore).performClick()
        f.await { titles(activity).size == 6 }
        assertEquals("Title older", titles(activity).last())

        val recycler = list(activity)
        val touchHelper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.RIGHT)
        assertEquals(5, recycler.adapter!!.itemCount)
        assertEquals("dismissed", f.inbox.getAppInboxMessageById("new")!!.smtPayload.status)
        assertTrue(f.stored().none { it == "new" })
    }

    @Test
    fun broadcastsUpdateRowsAndAnEmbeddedScreenNeedsAContainer() {
        val activity = open()
        val broadcasts = LocalBroadcastManager.getInstance(activity)
        broadcasts.sendBroadcast(Intent("com.smartech.EVENT_PN_DISMISSED").putExtra("notification_trid", "m4"))
        f.await { titles(activity).size == 3 }
        assertEquals(listOf("Title m3", "Title m2", "Title m1"), titles(activity))
        broadcasts.sendBroadcast(Intent("com.smartech.EVENT_INBOX_REFRESH"))
        f.await { titles(activity).size == 4 }

        val host = Robolectric.buildActivity(SMTInboxActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().remove(fragment(host)).commitNow()
        f.inbox.displayAppInbox(host, 0)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("InBox"))
        f.inbox.displayAppInbox(host, R.id.inbox_fragment_container)
        f.await { host.supportFragmentManager.findFragmentByTag("InBox") != null }
        assertTrue(fragment(host).requireArguments().getBoolean("disableBack"))
    }
}
