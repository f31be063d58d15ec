/*
 * Spaces the list's rows apart: only the bottom offset is set, so every row, the last included,
 * gets the gap, and the other sides stay zero.
 */
package com.pritanor.android.smartechappinbox.utility

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [verticalSpaceHeight] pixels below every row.
 */
class SMTVerticalSpaceItemDecoration(private val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = verticalSpaceHeight
    }
}
