/*
 * Scroll listener that asks its subclass for the next page when a downward scroll reaches the end
 * of a linear list. The subclass reports whether a load is already under way, and it is told on
 * every scroll whether the list can move at all.
 */
package com.pritanor.android.smartechappinbox.views.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    companion object {
        private const val PAGE_SIZE = 10
        const val PAGE_START = 1
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        onScrollStateChangedRecyclerView(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // True if the list can still scroll either way, so a list shorter than the screen reports
        // false.
        if (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)) {
            isRecylerViewScrollable(true)
        } else {
            isRecylerViewScrollable(false)
        }

        // Request the next page once the user scrolls down to the end of the list
        if (!isLoading() && dy > 0) {
            // Example: 5 children visible from position 6 in 11 items gives 5 + 6 = 11 >= 11, so
            // loading starts; the position check skips the -1 that an empty list returns.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems()
            }
        }
    }

    abstract fun loadMoreItems()

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun onScrollStateChangedRecyclerView(recyclerView: RecyclerView, newState: Int)

    abstract fun isRecylerViewScrollable(scrollEnable: Boolean)
}
