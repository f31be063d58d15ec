/*
 * Shows the app inbox as a swipeable, paginated list and acts as the view half of
 * SMTInboxContract. onAttach keeps the context and onCreate reads the disableBack argument.
 * onCreateView binds the views, configures the list, creates the presenter and asks it to fetch
 * data, then registers a local broadcast receiver. The presenter pushes lists, loaders and
 * category chips back through the override methods, which post UI work to the main thread where
 * needed. Broadcasts for clicked, dismissed and refreshed messages update rows located by trid,
 * and onDestroy unregisters the receiver.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.chip.ChipGroup
import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.categorychips.CategoryChipController
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.helpers.SMTAppInboxEventRecorder
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageStatus
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTInboxUtility
import com.pritanor.android.smartechappinbox.utility.SMTRecyclerSwipeController
import com.pritanor.android.smartechappinbox.utility.SMTSwipeControllerActions
import com.pritanor.android.smartechappinbox.utility.SMTVerticalSpaceItemDecoration
import com.pritanor.android.smartechappinbox.views.SMTViewUtils
import com.pritanor.android.smartechappinbox.views.adapter.SMTInboxNotificationAdapter
import java.lang.ref.WeakReference

/**
 * The lateinit view fields are assigned in onCreateView, so any method touching them, including
 * presenter callbacks, must run after that point.
 */
class SMTInboxFragment : Fragment(), SMTInboxContract.ViewSMTInbox {

    private var presenter: SMTInboxContract.SMTInboxPresenter? = null
    private lateinit var mLayLoadMoreContainer: LinearLayout
    private lateinit var mMessageRecyclerView: RecyclerView
    /**
     * Internal so SMTInboxPaginationListener can read it and decide whether another page request
     * is allowed.
     */
    internal var isLastPage = false
    /**
     * Set by the presenter through setPaginationLoadingStatus; while true, the pagination listener
     * treats a request as already in flight.
     */
    internal var isLoading = false
    private lateinit var chipGroup: ChipGroup


    private lateinit var progressBar: ProgressBar

    private lateinit var mLayInboxRecyclerViewContainer: LinearLayout

    private lateinit var txtDataNotAvailableView: TextView
    private lateinit var mOptionMenu: AppCompatImageView

    /**
     * Assigned in onAttach, which precedes onCreate and onCreateView, so view setup, receiver
     * registration and onDestroy can rely on it.
     */
    private lateinit var mContext: Context

    private var mAlertDialog: AlertDialog? = null
    private lateinit var mView: View

    /**
     * Stays false unless the fragment arguments carry a disableBack entry.
     */
    private var isDisableBack = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * The pagination listener sets this true when a drag starts and false once scrolling goes
     * idle.
     */
    internal var isUpdateViewStatus = false
    /**
     * Internal because the pagination listener shows or hides this button depending on whether the
     * list can scroll.
     */
    internal lateinit var btnLoadMore: Button

    /**
     * Scans the adapter's list in order and returns the index of the first item whose payload trid
     * matches. For items with trids [a, b, c] and trid "b" the result is 1. Returns -1 for a null
     * or empty trid, a missing adapter, or no match.
     */
    private fun getInboxItemPosition(trid: String?): Int {

        if (trid.isNullOrEmpty()) {
            return -1
        }

        val notificationList = (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.notificationList
        if (notificationList != null) {
            for (i in 0 until notificationList.size) {
                if (trid == notificationList[i].smtPayload.trid) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Removes the row at position, and when isRecordEvent is true it first records a DELETED event
     * using the item's tridOriginal and identity. Broadcast-driven dismissals pass false. Once the
     * list is empty, the empty-state text is shown. Any error is logged rather than thrown.
     */
    private fun handleInboxDismissEvent(position: Int, isRecordEvent: Boolean) {

        try {

            if (isRecordEvent) {

                // The item is read before removeItemAtPosition runs, because afterwards that
                // position refers to the next row or to nothing.
                val dismissNotifyClosureItem =
                    (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getItemFromPosition(
                        position
                    )

                if (dismissNotifyClosureItem != null) {
                    context?.let { context ->
                        SMTAppInboxEventRecorder.getInstance(context).recordInboxEvent(
                            dismissNotifyClosureItem.smtPayload.tridOriginal, null,
                            SMTInboxMessageStatus.DELETED.value, dismissNotifyClosureItem.identity
                        )
                    }
                }
            }

            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.removeItemAtPosition(
                position
            )

            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.run {
                setMessagesCounts(this.itemCount)
                if (this.listSize < 1) {
                    handleEmptyContainerVisibility(true)
                    handleInboxRecyclerContainerVisibility(false)
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Registered for the three actions in registerLocalBroadcast and hands every intent to
     * updateInboxMessage.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            SMTLogger.d("receiver", "Got message and action is " + intent.action + ": ")
            updateInboxMessage(context, intent)
        }
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    @SuppressWarnings("unused")
    private fun setMessagesCounts(countMessages: Int) {

    }

    /**
     * Installs the adapter, the pagination scroll listener, a one-time viewed check and
     * swipe-to-delete. It must run before any list arrives, because setRecylerViewAdapter casts
     * the adapter with a non-null cast.
     */
    private fun setRecyclerviewProperties() {
        mMessageRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mMessageRecyclerView.addItemDecoration(
            SMTVerticalSpaceItemDecoration(
                20
            )
        )
        mMessageRecyclerView.adapter = SMTInboxNotificationAdapter(mContext)
        val layoutManager = mMessageRecyclerView.layoutManager

        // Pagination for Notification Request
        mMessageRecyclerView.addOnScrollListener(
            SMTInboxPaginationListener(this, layoutManager)
        )

        // Mark the visible messages as viewed once the list is first laid out
        mMessageRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after the first layout, when completely visible rows can be measured. The
            // listener then removes itself so later layouts do not re-send viewed events.
            override fun onGlobalLayout() {
                updateMessageViewStatus()
                mMessageRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // The non-null assertion throws if the platform delete icon cannot be loaded.
        val deletebuttonIcon = ContextCompat.getDrawable(
            mContext, android.R.drawable.ic_menu_delete
        )!!

        val swipeController = SMTRecyclerSwipeController(object : SMTSwipeControllerActions() {
            // Records the delete, removes the row, then lets the presenter rebuild the category
            // filter and chips from the shortened data.
            override fun onRightSwiped(position: Int) {
                handleInboxDismissEvent(
                    position, isRecordEvent = true
                )
                presenter?.updateCategoryFilterAndChips()
            }
        }, deletebuttonIcon)

        val itemTouchhelper = ItemTouchHelper(swipeController)
        itemTouchhelper.attachToRecyclerView(mMessageRecyclerView)
        mMessageRecyclerView.setHasFixedSize(true)
        // Keeps up to 25 off-screen row views attached for reuse before they go to the shared
        // pool.
        mMessageRecyclerView.setItemViewCacheSize(25)
    }

    /**
     * Posts to the UI thread because the presenter may call from a background thread. An empty
     * list shows the empty-state text. One or two items force the load-more button visible, zero
     * items hide it, and three or more leave it as the pagination listener set it. For example, 2
     * items show it and 5 keep the previous state. The adapter is then fully rebound.
     */
    private fun setRecylerViewAdapter(notificationList: ArrayList<SMTInboxMessageData>) {
        try {
            activity?.runOnUiThread {

                if (notificationList.isEmpty()) {
                    handleEmptyContainerVisibility(true)
                    handleInboxRecyclerContainerVisibility(false)
                } else {
                    handleEmptyContainerVisibility(false)
                    handleInboxRecyclerContainerVisibility(true)
                }

                if (notificationList.size in 1..2) {
                    btnLoadMore.visibility = View.VISIBLE
                    mLayLoadMoreContainer.visibility = View.VISIBLE
                }

                if (notificationList.size<1) {
                    btnLoadMore.visibility = View.GONE
                    mLayLoadMoreContainer.visibility = View.GONE
                }

                (mMessageRecyclerView.adapter as SMTInboxNotificationAdapter).setMessages(
                    notificationList
                )
                (mMessageRecyclerView.adapter as SMTInboxNotificationAdapter).notifyDataSetChanged()
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun toggleBackButton() {
        mView.findViewById<RelativeLayout>(R.id.toolbar_layout_left).visibility =
            if (isDisableBack) View.GONE else View.VISIBLE
    }

    /**
     * A refresh reloads every inbox-type message from the database, but a null or empty result is
     * ignored, so the current rows stay. Any other action locates the row by the notification_trid
     * extra. A click marks that row clicked, and a dismissal removes it without recording an
     * event, only when the row was found.
     */
    private fun updateInboxMessage(context: Context, intent: Intent) {
        try {
            val action = intent.action
            if (action == "com.smartech.EVENT_INBOX_REFRESH") {
                val newMessageList = SMTAppInboxDatabaseService.getInstance(WeakReference(context))
                    .getAllInboxMessages(SMTInboxMessageType.INBOX_MESSAGE.value)
                if (newMessageList?.isNotEmpty() == true) {
                    setRecylerViewAdapter(newMessageList)
                }

            } else {
                val inboxPosition = getInboxItemPosition(intent.extras?.getString("notification_trid"))

                when (action) {
                    "com.smartech.EVENT_PN_CLICKED" -> (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.updateItemStatus(
                        inboxPosition, "clicked"
                    )

                    "com.smartech.EVENT_PN_DISMISSED" -> if (inboxPosition > -1) {
                        handleInboxDismissEvent(inboxPosition, false)
                    }
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Converts the string status to its numeric value and leaves any status numbered above
     * DELIVERED untouched. Lower statuses are marked viewed in the adapter and in the payload, and
     * a VIEWED event is recorded with tridOriginal and identity.
     */
    private fun updateInboxMessageStatusToViewed(notifData: SMTInboxMessageData, index: Int) {
        try {

            val status =
                SMTInboxUtility.getIntInboxStatusFromString(notifData.smtPayload.status)

            if (status > SMTInboxMessageStatus.DELIVERED.value) return

            (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.updateItemStatus(
                index, "viewed"
            )

            // Written back to the payload so the next visibility pass reads the updated status
            // instead of the original one.
            notifData.smtPayload.status = "viewed"

            context?.let { context ->
                SMTAppInboxEventRecorder.getInstance(context).recordInboxEvent(
                    notifData.smtPayload.tridOriginal, null, SMTInboxMessageStatus.VIEWED.value,
                    notifData.identity
                )
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /* Send Message Viewed Event [start] */
    internal fun updateMessageViewStatus() {
        // Only completely visible rows count, so partly scrolled rows are skipped until fully
        // shown. With rows 3 to 6 fully visible, items 3, 4, 5 and 6 are checked. It runs after
        // the first layout and whenever scrolling goes idle. A null layout manager yields 0..0, so
        // only item 0 is checked.
        val layoutManager = mMessageRecyclerView.layoutManager as? LinearLayoutManager
        val mFirstVisibleItem = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
        val mLastVisibleItem = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0

        if (mFirstVisibleItem <= mLastVisibleItem) {
            for (i in mFirstVisibleItem..mLastVisibleItem) {
                (mMessageRecyclerView.adapter as? SMTInboxNotificationAdapter)?.getItemFromPosition(
                    i
                )?.let { objSMTInboxMessageData ->
                    updateInboxMessageStatusToViewed(objSMTInboxMessageData, i)
                }
            }
        }
    }
    /* Send Message Viewed Event [end] */


    /* MVP PATTERN CODE FOR SMT INBOX [START] */

    override fun displayCategoryFilterView(popupWindow: PopupWindow) {
        // Anchors the category popup just below the options icon.
        popupWindow.showAsDropDown(mOptionMenu)
    }


    override fun getPresenter(): SMTInboxContract.SMTInboxPresenter? {
        return presenter
    }

    override fun handleEmptyContainerVisibility(status: Boolean) {
        txtDataNotAvailableView.visibility =
            if (status) View.VISIBLE else if (status.not()) View.GONE else throw NoWhenBranchMatchedException()
    }

    override fun handleInboxRecyclerContainerVisibility(status: Boolean) {
        mLayLoadMoreContainer.visibility =
            if (status) View.VISIBLE else if (status.not()) View.GONE else throw NoWhenBranchMatchedException()
    }

    /**
     * Clears existing chips before CategoryChipController rebuilds them, so repeated calls replace
     * chips instead of stacking them. Both steps run on the UI thread.
     */
    override fun initCategoryFilter(categoryList: ArrayList<SMTInboxCategory>) {

        try {
            activity?.let {
                it.runOnUiThread {
                    chipGroup.removeAllViews()
                    CategoryChipController.initCategory(it, mView, categoryList)
                }
            }
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this key, isDisableBack keeps its false default.
        if (arguments?.containsKey("disableBack") == true) {
            isDisableBack = requireArguments().getBoolean("disableBack")
        }
    }

    @SuppressLint("InflateParams")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view.
        mView = inflater.inflate(R.layout.smt_inbox_fragment_layout, null)

        txtDataNotAvailableView = mView.findViewById(R.id.txtDataNotAvailableView)
        swipeRefreshLayout = mView.findViewById(R.id.swiperefreshLayout)

        mMessageRecyclerView = mView.findViewById(R.id.notifications_list)
        mLayInboxRecyclerViewContainer = mView.findViewById(R.id.layInboxRecyclerViewContainer)
        mLayLoadMoreContainer = mView.findViewById(R.id.container_button)
        mOptionMenu = mView.findViewById(R.id.toolbar_option_menu)
        progressBar = mView.findViewById(R.id.progressBarFragment)
        btnLoadMore = mView.findViewById(R.id.btnLoadMore)
        chipGroup = mView.findViewById(R.id.chipGroup)
        // The views are bound and the list configured before the presenter is created and fetching
        // starts, since the presenter's callbacks use these views and the adapter.
        setRecyclerviewProperties()
        setPresenter(SMTInboxPresenter(this, mContext))
        presenter?.fetchInboxData()
        mOptionMenu.setOnClickListener {
            presenter?.showCategoryFilterView()
        }
        swipeRefreshLayout?.setOnRefreshListener {
            presenter?.handleInboxMessageRequest(
                SMTInboxLocalRequestType.PULLTOREFRESH
            )
        }
        // Registered on each view creation; the matching unregister happens in onDestroy.
        registerLocalBroadcast()

        btnLoadMore.setOnClickListener{
            presenter?.handleInboxMessageRequest(
                SMTInboxLocalRequestType.PAGINATION
            )
        }
        return mView
    }

    private fun registerLocalBroadcast() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.smartech.EVENT_PN_CLICKED")
            intentFilter.addAction("com.smartech.EVENT_PN_DISMISSED")
            intentFilter.addAction("com.smartech.EVENT_INBOX_REFRESH")

            // Register mMessageReceiver to receive messages.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mMessageReceiver, intentFilter
            )
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Unregisters with the same context used for registration, then drops the scroll listeners,
     * including the pagination listener that holds this fragment.
     */
    override fun onDestroy() {
        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
            mMessageReceiver
        )
        mMessageRecyclerView.clearOnScrollListeners()
        super.onDestroy()
    }

    override fun setNotificationRecycleViewAdapter(notificationList: ArrayList<SMTInboxMessageData>) {
        setRecylerViewAdapter(notificationList)
    }

    override fun setPaginationLoadingStatus(status: Boolean) {
        isLoading = status
    }

    override fun setPresenter(presenter: SMTInboxContract.SMTInboxPresenter?) {
        this.presenter = presenter
    }

    override fun showError(message: String) {
    }

    /**
     * Any dialog already held is dismissed before a new one is shown, so at most one progress
     * dialog stays on screen. The reference is kept after dismissal.
     */
    override fun showLoading(active: Boolean) {
        if (active) {
            SMTViewUtils.dismissProgress(mAlertDialog)
            mAlertDialog = SMTViewUtils.showProgress(
                mContext, getString(R.string.inbox_loading)
            )
        } else {
            if (mAlertDialog != null)
                SMTViewUtils.dismissProgress(mAlertDialog)
        }
    }

    /**
     * Posted to the UI thread so the presenter may toggle the footer spinner from any thread.
     */
    override fun showPaginationLoader(status: Boolean) {
        activity?.runOnUiThread {
            progressBar.visibility = if (status) View.VISIBLE else View.GONE
        }
    }

    /**
     * Drives the pull-to-refresh spinner started by the refresh listener set in onCreateView.
     */
    override fun showPullToRefreshLoader(status: Boolean) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout?.isRefreshing = status
        }
    }

    /* MVP PATTERN CODE FOR SMT INBOX [END] */

}
