/*
 * Connects RecyclerView's ItemTouchHelper to an adapter, so long-press drags reorder items and
 * swipes dismiss them. The Actions set decides which gestures a list row allows. ItemTouchHelper
 * asks getMovementFlags which directions are open, and moves and swipes are forwarded to the
 * ItemTouchHelperAdapter. Around each gesture, onSelectedChanged and clearView let view holders
 * that implement ItemTouchHelperViewHolder show and remove a highlight. While a row is swiped it
 * fades as it slides.
 */
package eu.belvilix.zpevnik.list

import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.Callback
import androidx.recyclerview.widget.RecyclerView
import eu.belvilix.zpevnik.list.songview.SongViewHolder

class SimpleItemTouchHelperCallback(
        private val mAdapter: ItemTouchHelperAdapter,
        private val actions: Actions) : Callback() {

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    private fun canReorder(): Boolean {
        return actions.contains(Actions.Action.REORDER)
    }

    private fun canRemove(): Boolean {
        return actions.containsRemove()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, vh2: RecyclerView.ViewHolder): Int {
        // Every holder passed in must be a SongViewHolder, or this cast throws ClassCastException.
        val vh = vh2 as SongViewHolder
        // Grids allow dragging in all four directions whatever the actions are, and never allow
        // swiping.
        if (recyclerView.layoutManager is GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            // In lists, vertical dragging needs REORDER, and horizontal swiping is allowed only
            // while the holder is editing.
            return makeMovementFlags(if (canReorder()) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, if (vh.editing) ItemTouchHelper.START or ItemTouchHelper.END else 0)
        }
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning false rejects a drop over a row of another view type, so no move reaches the
        // adapter.
        if (source.itemViewType != target.itemViewType) {
            return false
        }

        mAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        mAdapter.onItemDismiss(viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Idle notifications skip the highlight; clearView restores the row when the gesture ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is ItemTouchHelperViewHolder) {
                val itemViewHolder = viewHolder as ItemTouchHelperViewHolder
                itemViewHolder.onItemSelected()
            }
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with distance: on a 400 px row, dX = -100 gives 1 - 100/400 =
            // 0.75, and it reaches 0 at a full row width.
            val alpha = ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.width
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // Resets the opacity set during a swipe so that recycled rows are not left faded.
        viewHolder.itemView.alpha = ALPHA_FULL

        if (viewHolder is ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            viewHolder.onItemClear()
        }
    }

    companion object {

        val ALPHA_FULL = 1.0f
    }
}
