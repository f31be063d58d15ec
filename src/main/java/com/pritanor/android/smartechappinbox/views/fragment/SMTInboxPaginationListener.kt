package com.pritanor.android.smartechappinbox.views.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanor.android.smartechappinbox.utility.SMTInboxLocalRequestType
import com.pritanor.android.smartechappinbox.views.adapter.PaginationListener

/**
 * Bridges list scrolling to the fragment's paging flags. The constructor casts the manager to
 * LinearLayoutManager and throws if the manager is anything else or null.
 */
class SMTInboxPaginationListener(private val fragment: SMTInboxFragment, manager: RecyclerView.LayoutManager?) :
    PaginationListener(manager as LinearLayoutManager) {

    override fun isLastPage(): Boolean {
        return fragment.isLastPage
    }

    override fun isLoading(): Boolean {
        return fragment.isLoading
    }

    /**
     * When the list cannot scroll, the button is the only way to request the next page, so it is
     * shown. Either change is posted to the UI thread, so this call may come from off the main
     * thread.
     */
    override fun isRecylerViewScrollable(value: Boolean) {
        if(!value){
            fragment.activity?.runOnUiThread {
                fragment.btnLoadMore.visibility = View.VISIBLE
            }
        }else{
            fragment.activity?.runOnUiThread {
                fragment.btnLoadMore.visibility = View.GONE
            }
        }
    }

    override fun loadMoreItems() {
        fragment.getPresenter()?.handleInboxMessageRequest(
            SMTInboxLocalRequestType.PAGINATION
        )
    }

    /**
     * The idle state reports the newly settled visible items as viewed. Dragging only sets a flag.
     */
    override fun onScrollStateChangedRecyclerView(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                fragment.isUpdateViewStatus = false
                fragment.updateMessageViewStatus()
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> fragment.isUpdateViewStatus = true
            else -> {}
        }
    }
}
