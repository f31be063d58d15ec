/*
 * Lets an ItemTouchHelper swipe inbox rows: the movement flags allow no drag and only a right
 * swipe, onSwiped passes the row's adapter position to the actions object, and onChildDraw paints
 * under the sliding row on every frame before the base class offsets the row itself.
 */
package com.pritanor.android.smartechappinbox.utility

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A row swiped to the right is handed to [actions]; under it the delete icon shows on red.
 */
class SMTRecyclerSwipeController(
    private val actions: SMTSwipeControllerActions,
    private val icon: Drawable
) : ItemTouchHelper.Callback() {

    private val background = ColorDrawable(Color.RED)

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, ItemTouchHelper.RIGHT)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (direction == ItemTouchHelper.RIGHT) actions.onRightSwiped(viewHolder.adapterPosition)
        else actions.onLeftSwiped(viewHolder.adapterPosition)
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        background.setBounds(row.left, row.top, row.left + dX.toInt(), row.bottom)
        background.draw(c)
        // The icon is vertically centred and inset from the left by the same margin: a 120-pixel
        // row and a 48-pixel icon give margin 36 and bounds from 36 to 84.
        val margin = (row.height - icon.intrinsicHeight) / 2
        icon.setBounds(row.left + margin, row.top + margin, row.left + margin + icon.intrinsicWidth, row.bottom - margin)
        // The icon stays hidden until the red strip reaches past its right edge, 84 pixels in the
        // example above.
        if (dX > margin + icon.intrinsicWidth) icon.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
