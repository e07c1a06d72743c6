/*
 * Drives drag and swipe gestures on a RecyclerView of song rows through ItemTouchHelper and
 * forwards each move, swipe-dismiss and gesture end to the ItemTouchAdapter. The allowed gestures
 * depend on the layout manager, on the ActionSet (REORDER enables vertical drag) and on whether
 * the row is selected (which enables swiping toward the end). While a swipe is in progress, it
 * fades the row itself. When a gesture starts or ends, it notifies rows that are
 * ItemTouchHelperViewHolder, and at the end it also calls the adapter's onItemClear.
 */
package app.actions

import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.songlist.SongViewHolder
import eu.belvilix.zpevnik.list.ItemTouchHelperViewHolder
import kotlin.math.abs

class ActionTouchCallback(private val mAdapter: ItemTouchAdapter, private val actions: ActionSet) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = true

    override fun getMovementFlags(recyclerView: RecyclerView, vh: RecyclerView.ViewHolder): Int {
        // The cast throws ClassCastException if the list holds any other holder type.
        val holder = vh as SongViewHolder
        // In a grid, dragging is allowed in all four directions whatever the actions are, and
        // swiping is never allowed.
        return if (recyclerView.layoutManager is GridLayoutManager) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            val dragFlags = if (canReorder()) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            val swipeFlags = if (holder.isSelected) ItemTouchHelper.END else 0
            makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    override fun onMove(recyclerView: RecyclerView,
                        source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        // Rows of different view types never swap, and returning false skips onItemMove.
        if (source.itemViewType != target.itemViewType) {
            return false
        }

        // Notify the adapter of the move
        mAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true

    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Notify the adapter of the dismissal
        mAdapter.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // Resets the fade applied by onChildDraw during a swipe back to full opacity.
        viewHolder.itemView.alpha = DRAG_ALPHA

        if (viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }

        mAdapter.onItemClear()
    }


    override fun onChildDraw(c: Canvas,
                             recyclerView: RecyclerView,
                             viewHolder: RecyclerView.ViewHolder,
                             dX: Float,
                             dY: Float,
                             actionState: Int,
                             isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            val alpha = DRAG_ALPHA - abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The idle state arrives when a gesture ends, so only the start of a drag or swipe calls
        // onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    private fun canReorder() =
            actions.containsAction(ActionSet.Action.REORDER)

    companion object {

        private val DRAG_ALPHA = 1.0f
    }
}
