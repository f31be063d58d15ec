/*
 * Drives the inbox screen in Robolectric with native graphics. A shared InboxServer holds four
 * messages of the default, image, audio and carousel_landscape types. Each test waits until all
 * four are stored, opens SMTInboxActivity from the intent a caller's displayAppInbox starts, and
 * reads rows back from the notifications_list RecyclerView. Helpers lay lists out by hand before
 * reading their children, and they call the swipe callback and the fragment's presenter directly.
 * This way filtering, refresh, load more, swipe-to-delete, recreation, local broadcasts and
 * embedding in a host's container are tested without touch input.
 */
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
import com.pritanor.android.smartechappinbox.InboxServer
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
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SMTInboxScreenTest {

    companion object {
        private lateinit var server: InboxServer

        @BeforeClass
        @JvmStatic
        fun serve() {
            // The third argument sets the order on screen, smallest first: m4 (10) is the top row
            // and m1 (40) the last.
            server = InboxServer(
                inboxMessage("m1", "news", 40), inboxMessage("m2", "offers", 30, "image"),
                inboxMessage("m3", "news", 20, "audio"), inboxMessage("m4", "offers", 10, "carousel_landscape")
            )
        }

        @AfterClass
        @JvmStatic
        fun stopServing() = server.api.stop()
    }

    private val f = InboxFixture(server.api)

    @Before
    fun start() = f.await { f.stored().size == 4 }

    @After
    fun stop() = server.restart()

    /** Opens the screen as a caller does, from an activity, and builds the activity it started. */
    private fun screen(): ActivityController<SMTInboxActivity> {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        f.inbox.displayAppInbox(caller)
        // Robolectric records the started intent rather than launching it. Building
        // SMTInboxActivity from that intent gives it whatever extras displayAppInbox set.
        return Robolectric.buildActivity(SMTInboxActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    private fun open(): SMTInboxActivity = screen().get().also { activity -> f.await { list(activity).childCount > 0 } }

    private fun list(activity: AppCompatActivity) = activity.findViewById<RecyclerView>(R.id.notifications_list)

    private fun titles(activity: AppCompatActivity): List<String> {
        val recycler = list(activity)
        recycler.measure(0, 0)
        // Measuring with unspecified specs (0) and laying out 10,000 pixels tall turns every row
        // into a child. childCount then counts all rows, not just those a phone-sized list would
        // show.
        recycler.layout(0, 0, 1080, 10_000)
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as SMTInboxMessageView).titleView.text.toString() }
    }

    private fun chip(activity: AppCompatActivity, name: String) = activity.findViewById<ChipGroup>(R.id.chipGroup).let { chips ->
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.single { it.text == name }
    }

    private fun swipe(activity: AppCompatActivity, position: Int) {
        val recycler = list(activity)
        // ItemTouchHelper attaches itself as an item decoration, so it is found among them;
        // single() fails unless there is exactly one.
        val touchHelper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // Its callback sits in the private mCallback field, read by reflection. Calling onSwiped
        // with RIGHT on the holder at the position skips the touch gesture altogether.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.RIGHT)
    }

    /**
     * The cast throws when no fragment is tagged "InBox".
     */
    private fun fragment(activity: AppCompatActivity) = activity.supportFragmentManager.findFragmentByTag("InBox") as SMTInboxFragment

    @Test
    fun theScreenShowsOneRowKindPerMessageTypeAndTheCategoryChips() {
        val activity = open()
        assertEquals(listOf("Title m4", "Title m3", "Title m2", "Title m1"), titles(activity))
        val recycler = list(activity)
        // The holder type follows the message type: carousel_landscape m4 at 0, audio m3 at 1 and
        // image m2 at 2.
        assertTrue(recycler.findViewHolderForAdapterPosition(0) is SMTCarouselViewHolder)
        assertTrue(recycler.findViewHolderForAdapterPosition(1) is SMTAudioViewHolder)
        val image = recycler.findViewHolderForAdapterPosition(2)!!
        assertTrue(image is SMTBigImageViewHolder)
        f.await { (image.itemView as SMTInboxImageMessageView).imageView.drawable != null }
        assertEquals(48, (image.itemView as SMTInboxImageMessageView).imageView.drawable.intrinsicWidth)
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.txtDataNotAvailableView).visibility)
        val chips = activity.findViewById<ChipGroup>(R.id.chipGroup)
        assertEquals(listOf("offers", "news"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        // Both categories have chips, which stay hidden until one is selected.
        assertTrue((0 until chips.childCount).all { chips.getChildAt(it).visibility == View.GONE })
        // m4, the top row, is expected to be "viewed" once the screen has shown it.
        assertEquals(
            "viewed", f.inbox.getAppInboxMessageById("m4")!!.smtPayload.status
        )
    }

    @Test
    fun theCategoryPopUpAndChipsFilterTheList() {
        val activity = open()
        // The option menu opens a popup whose content is a RecyclerView of categories. It is laid
        // out by hand like the list so its rows exist, and offers is the first row.
        activity.findViewById<View>(R.id.toolbar_option_menu).performClick()
        val popup = shadowOf(activity.application).latestPopupWindow!!
        val categories = popup.contentView as RecyclerView
        categories.measure(0, 0)
        categories.layout(0, 0, 600, 800)
        val offers = categories.getChildAt(0)
        assertEquals("offers", offers.findViewById<TextView>(R.id.category_name).text.toString())
        offers.findViewById<CheckBox>(R.id.category_checkbox).performClick()
        assertEquals(listOf("Title m4", "Title m2"), titles(activity))
        assertEquals(View.VISIBLE, chip(activity, "offers").visibility)
        // Swiping row 0 deletes m4 while the list is filtered. Closing the chip then hides it, and
        // the unfiltered list returns without m4.
        swipe(activity, 0)
        chip(activity, "offers").performCloseIconClick()
        assertEquals(View.GONE, chip(activity, "offers").visibility)
        f.await { titles(activity).size == 3 }
        assertEquals(listOf("Title m3", "Title m2", "Title m1"), titles(activity))
        f.put(inboxMessage("new", "news", 1))
        // A pull-to-refresh request fetches "new" (1), which lands above m3.
        fragment(activity).getPresenter()!!.handleInboxMessageRequest(SMTInboxLocalRequestType.PULLTOREFRESH)
        f.await { titles(activity).size == 4 }
        assertEquals(listOf("Title new", "Title m3", "Title m2", "Title m1"), titles(activity))
    }

    @Test
    fun pullToRefreshAndLoadMoreFetchAndSwipeDeletes() {
        val activity = open()
        f.put(inboxMessage("new", "news", 1))
        // "new" (1) sorts before every stored message and "older" (60) after them. Pull-to-refresh
        // brings in only "new", giving five rows, and load more appends "older" as the sixth.
        f.put(inboxMessage("older", "news", 60))
        fragment(activity).getPresenter()!!.handleInboxMessageRequest(SMTInboxLocalRequestType.PULLTOREFRESH)
        f.await { titles(activity).size == 5 }
        assertEquals("Title new", titles(activity).first())
        activity.findViewById<Button>(R.id.btnLoadMore).performClick()
        f.await { titles(activity).size == 6 }
        assertEquals("Title older", titles(activity).last())

        swipe(activity, 0)
        // The row leaves the adapter at once, going from six rows to five. The message is also
        // marked "dismissed" besides being removed from storage.
        assertEquals(5, list(activity).adapter!!.itemCount)
        assertEquals("dismissed", f.inbox.getAppInboxMessageById("new")!!.smtPayload.status)
        assertTrue(f.stored().none { it == "new" })
    }

    @Test
    fun aRecreatedScreenHoldsOneList() {
        val activity = screen().recreate().get()
        // Exactly one SMTInboxFragment after recreate means restoring the activity does not add a
        // second one.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is SMTInboxFragment })
        f.await { list(activity).childCount > 0 }
        assertEquals(listOf("Title m4", "Title m3", "Title m2", "Title m1"), titles(activity))
    }

    @Test
    fun broadcastsUpdateRowsAndAnEmbeddedScreenNeedsAContainer() {
        val activity = open()
        val broadcasts = LocalBroadcastManager.getInstance(activity)
        // A local EVENT_PN_DISMISSED broadcast carrying m4's trid removes that row.
        // EVENT_INBOX_REFRESH then brings the list back to four rows.
        broadcasts.sendBroadcast(Intent("com.smartech.EVENT_PN_DISMISSED").putExtra("notification_trid", "m4"))
        f.await { titles(activity).size == 3 }
        assertEquals(listOf("Title m3", "Title m2", "Title m1"), titles(activity))
        broadcasts.sendBroadcast(Intent("com.smartech.EVENT_INBOX_REFRESH"))
        f.await { titles(activity).size == 4 }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A container id of 0 adds no fragment. A real container gets the "InBox" fragment with
        // disableBack set to true, and the fragment shows its two category chips.
        f.inbox.displayAppInbox(host, 0)
        assertEquals(null, host.supportFragmentManager.findFragmentByTag("InBox"))
        f.inbox.displayAppInbox(host, android.R.id.content)
        f.await { host.supportFragmentManager.findFragmentByTag("InBox") != null }
        assertTrue(fragment(host).requireArguments().getBoolean("disableBack"))
        f.await { host.findViewById<ChipGroup>(R.id.chipGroup).childCount == 2 }
        assertEquals(2, host.findViewById<ChipGroup>(R.id.chipGroup).childCount)
    }
}
