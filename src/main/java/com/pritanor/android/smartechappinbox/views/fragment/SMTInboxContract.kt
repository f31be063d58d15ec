/*
 * Defines the two sides of the inbox screen's presenter–view pairing. The presenter loads messages
 * and drives category filtering. The view is called back to switch containers, loaders and lists,
 * and to show the filter popup. Through the generic base view, every inbox view holds a nullable
 * presenter of this contract's presenter type.
 */
package com.pritanor.android.smartechappinbox.views.fragment

import android.widget.PopupWindow

import com.pritanor.android.smartechappinbox.network.model.SMTInboxCategory
import com.pritanor.android.smartechappinbox.network.model.SMTInboxMessageData
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType

import java.util.ArrayList

@Suppress(
    "UNUSED_VARIABLE",
    "RedundantNullableReturnType",
    "CanBeParameter",
    "UNUSED_PARAMETER",
    "RedundantSemicolon",
    "unused",
    "USELESS_CAST"
)
interface SMTInboxContract {

    interface SMTInboxPresenter {
        fun fetchInboxData()
        fun handleInboxMessageRequest(type: SMTInboxLocalRequestType)
        fun showCategoryFilterView()
        fun updateCategoryFilterAndChips()
    }

    interface ViewSMTInbox : SMTInboxBaseView<SMTInboxPresenter> {
        fun handleEmptyContainerVisibility(status: Boolean)
        fun handleInboxRecyclerContainerVisibility(status: Boolean)
        fun showError(message: String)
        fun showLoading(active: Boolean)
        fun setNotificationRecycleViewAdapter(notificationList: ArrayList<SMTInboxMessageData>)
        fun setPaginationLoadingStatus(status: Boolean)
        fun showPaginationLoader(status: Boolean)
        fun showPullToRefreshLoader(status: Boolean)
        /**
         * Receives a popup that already has its size, background and content list set, so the view
         * only has to show it.
         */
        fun displayCategoryFilterView(popupWindow : PopupWindow)
        fun initCategoryFilter(categoryList: ArrayList<SMTInboxCategory>)
    }
}
