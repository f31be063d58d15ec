/*
 * Loads app inbox messages, either from the local data provider or through a request to the inbox
 * SDK, and passes them to the view. It also groups stored messages by category, so selected
 * category chips can filter the list. fetchInboxData tries local messages first and falls back to
 * handleInboxMessageRequest, whose callback refreshes the list and rebuilds the category data.
 * categoryList and categoryHmap are shared state rebuilt by initCategoryList, and
 * getFilteredNotificationList reads that map. The presenter registers itself as the chip listener
 * when it is built, and taps in the category popup come back through tappedItemIs.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanor.android.logger.SMTLogger
import com.pritanor.android.smartechappinbox.R
import com.pritanor.android.smartechappinbox.SMTAppInboxDataProvider
import com.pritanor.android.smartechappinbox.SmartechAppInbox
import com.pritanor.android.smartechappinbox.categorychips.CategoryChipController
import com.pritanor.android.smartechappinbox.db.SMTAppInboxDatabaseService
import com.pritanor.android.smartechappinbox.network.listeners.SMTInboxCallback
import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxMessageType
import com.pritanor.android.smartechappinbox.utility.SMTAppInboxRequestBuilder
import com.pritanor.android.smartechappinbox.utility.SMTInboxDataType
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.utility.SMTInboxMessageType
import com.pritanor.android.smartechappinbox.views.adapter.CategoryAdapter

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

@Suppress(
    "UNUSED_PARAMETER",
    "CanBeVal",
    "UNUSED_VARIABLE",
    "RedundantNullableReturnType",
    "NAME_SHADOWING",
    "LocalVariableName",
    "RedundantModalityModifier"
)
/**
 * Keeps the view and context for its whole life; each database or SDK call wraps the context in a
 * new WeakReference.
 */
class SMTInboxPresenter(val view: SMTInboxContract.ViewSMTInbox, val context: Context) :
    SMTInboxContract.SMTInboxPresenter, CategoryChipController.ICategoryChip {

    /**
     * Assigned only by a successful fetch that returned at least one message; fetchInboxData uses
     * a local value of the same name and leaves this field alone.
     */
    var notifications: List<SMTInboxMessageData>? = null
    private var categoryList: List<SMTInboxCategory> = ArrayList()
    /**
     * Maps each category name to that category's inbox messages in database order;
     * initCategoryList clears and rebuilds it.
     */
    private val categoryHmap: HashMap<String, ArrayList<SMTInboxMessageData>> = HashMap()
    private var categoryAdapter: CategoryAdapter? = null

    init {
        // From here on, chip taps handled by the shared controller reach chipClicked.
        CategoryChipController.setCategoryChipListener(this)
    }

    // Collects messages of all selected categories; with none selected, all inbox messages are returned.
    private fun getFilteredNotificationList(): ArrayList<SMTInboxMessageData> {
        var filterListStatus = false
        var filteredList = ArrayList<SMTInboxMessageData>()

        // A chip counts as selected when isVisible returns true, and its text is used as a key;
        // this needs initCategoryList to have made a key for every chip text. Example: chips A and
        // B selected with 2 and 3 messages give 5 messages, A's first.
        CategoryChipController.let {
            for (i in 0 until it.listSize()) {
                if (it.isVisible(i)) {
                    filterListStatus = true
                    filteredList.addAll(categoryHmap[it.getChipTextAt(i)]!!)
                }
            }
        }

        // Having no chip selected means no filter, so the full list of stored inbox messages is
        // shown.
        if (!filterListStatus)
            filteredList = SMTAppInboxDatabaseService.getInstance(WeakReference(context))
                .getAllInboxMessages(SMTInboxMessageType.INBOX_MESSAGE.value)

        return filteredList
    }

    /**
     * Truncates toward zero; for example 200 dp at density 2.0 gives 400 px.
     */
    private fun getPxFromDp(dp: Int): Int =
        (dp * context.resources.displayMetrics.density).toInt()

    /**
     * ALL requests have no loader of their own, so nothing is hidden for them.
     */
    private fun hideLoaders(type: SMTInboxDataType) {
        if (SMTInboxDataType.LATEST == type) {
            view.showPullToRefreshLoader(false)
        } else if (SMTInboxDataType.EARLIEST == type) {
            view.setPaginationLoadingStatus(false)
            view.showPaginationLoader(false)
        }
    }

    private fun initCategoryList() {
        try {
            val dataBase = SMTAppInboxDatabaseService.getInstance(WeakReference(context))
            val fullList = dataBase.getAllInboxMessages(SMTInboxMessageType.INBOX_MESSAGE.value)
            // If there are no stored messages, the map stays empty and categoryList keeps its
            // previous contents.
            categoryHmap.clear()

            if (fullList.size > 0) {
                var list = SMTAppInboxDataProvider.getInstance(context).getCategory()

                // Copies each category's selection state from the previous categoryList, matched
                // by name, so selections survive a refresh; map is used only for its side effect.
                list.map { category ->
                    categoryList.forEach { state ->
                        if (category.name == state.name)
                            category.state = state.state
                    }
                }
                categoryList = list

                list.forEach { category ->
                    categoryHmap[category.name] = ArrayList()
                }

                fullList.forEach { data ->
                    val category = data.smtPayload.appInboxCategory
                    // Messages whose category is not among the provider's categories have no key
                    // and are dropped.
                    categoryHmap[category]?.add(data)
                }
            }
            // The view gets the same list object as categoryList, not a copy.
            view.initCategoryFilter(categoryList as ArrayList<SMTInboxCategory>)
        } catch (e: Throwable) {
            // Any failure is logged and swallowed, so the map may be left cleared and the view not
            // updated.
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Order matters: update the controller's selection first, then rebuild the filtered list from
     * it, then redraw the popup rows.
     */
    private fun tappedItemIs(item: SMTInboxCategory) {
        CategoryChipController.tappedItemIs(item.position)
        view.setNotificationRecycleViewAdapter(getFilteredNotificationList())
        categoryAdapter?.notifyDataSetChanged()
    }

    override fun chipClicked() {
        view.setNotificationRecycleViewAdapter(getFilteredNotificationList())
    }

    override fun fetchInboxData() {
        val notifications = SMTAppInboxDataProvider.getInstance(context)
            .getAppInboxMessage(SMTAppInboxMessageType.INBOX_MESSAGE)

        // With nothing cached, the empty state is shown and a full fetch is started; its success
        // callback fills the list.
        if (notifications.isNullOrEmpty()) {
            view.handleEmptyContainerVisibility(true)
            view.handleInboxRecyclerContainerVisibility(false)
            handleInboxMessageRequest(SMTInboxLocalRequestType.ALL)
        } else {
            view.setNotificationRecycleViewAdapter(notifications)
            initCategoryList()
        }
    }

    override fun handleInboxMessageRequest(type: SMTInboxLocalRequestType) {
        try {
            // Maps the screen's request kind to the SDK's data type: pagination asks for earlier
            // messages and pull-to-refresh for later ones.
            var type: SMTInboxDataType = when (type) {
                SMTInboxLocalRequestType.ALL -> {
                    SMTInboxDataType.ALL
                }

                SMTInboxLocalRequestType.PAGINATION -> {
                    SMTInboxDataType.EARLIEST
                }

                SMTInboxLocalRequestType.PULLTOREFRESH -> {
                    SMTInboxDataType.LATEST
                }
            }

            val smartechAppInbox = SmartechAppInbox.getInstance(WeakReference(context))
            // When the inbox is disabled, only the loaders are cleared and no request is sent.
            if (!smartechAppInbox.isAppInboxEnabled()) {
                hideLoaders(type)
                return
            }

            // Held in a val so the callback objects capture the mapped type.
            val requestType = type

            // Only pagination turns its loader on here; every callback outcome turns it back off
            // through hideLoaders.
            if (SMTInboxDataType.EARLIEST == type) {
                view.setPaginationLoadingStatus(true);
                view.showPaginationLoader(true);
            }

            val fetchInboxRequest = SMTAppInboxRequestBuilder.Builder(type)
                .setCallback(object : SMTInboxCallback {
                    override fun onInboxSuccess(
                        notifications: List<SMTInboxMessageData>?
                    ) {
                        // Loaders are hidden first, so an empty or failed result still clears
                        // them.
                        hideLoaders(requestType)
                        if (notifications.isNullOrEmpty()) {
                            return
                        }
                        this@SMTInboxPresenter.notifications = notifications
                        // The adapter gets the whole fetched list, not the chip-filtered list.
                        view.setNotificationRecycleViewAdapter(notifications as ArrayList<SMTInboxMessageData>)
                        initCategoryList()
                    }

                    override fun onInboxFail() {
                        hideLoaders(requestType)
                    }

                    override fun onInboxProgress() {
                    }

                })
                .setLimit(10)
                .setCategory(CategoryChipController.getSelectedCategoriesList())
                .build()

            smartechAppInbox.getAppInboxMessages(fetchInboxRequest)
        } catch (e: Throwable) {
            SMTLogger.printStackTrace(e)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    final override fun showCategoryFilterView() {
        val count = categoryList.size
        try {
            val popUpView = PopupWindow().apply {
                width = getPxFromDp(200)
                setBackgroundDrawable(ColorDrawable(Color.WHITE))
                isOutsideTouchable = true
                isFocusable = true
                elevation = 10.0f

                // Rows are 40 dp each, capped at 400 dp once there are more than 6: 3 categories
                // give 120 dp, 7 give 400 dp. With no categories, the height is left unset.
                if (count > 0) {
                    this.height =
                        if (count > 6) getPxFromDp(400) else getPxFromDp(count * 40)
                }
            }

            val popLayout: View =
                LayoutInflater.from(context).inflate(R.layout.smt_category_recycleview_layout, null)
            val recycleView = popLayout.findViewById<RecyclerView>(R.id.recycler_view_category)
            recycleView.setHasFixedSize(true)
            recycleView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recycleView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

            // The adapter shares the categoryList object, and a click maps its row position back
            // into categoryList when it is tapped.
            categoryAdapter =
                CategoryAdapter(
                    categoryList as ArrayList<SMTInboxCategory>,
                    object : CategoryAdapter.ItemClickListener {
                        override fun itemClick(position: Int) {
                            tappedItemIs(categoryList[position])
                        }
                    })

            recycleView.adapter = categoryAdapter
            popUpView.contentView = popLayout
            view.displayCategoryFilterView(popUpView);

        } catch (e: Throwable) {
            // Inflation or popup errors are logged and the popup is not shown.
            SMTLogger.printStackTrace(e)
        }
    }

    /**
     * Rebuilds the category map and chip list from stored messages, keeping existing selections by
     * name.
     */
    override public fun updateCategoryFilterAndChips() {
        initCategoryList()
    }

}
