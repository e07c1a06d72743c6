package app.actions

import androidx.recyclerview.widget.RecyclerView

interface ItemTouchListener {

    /**
     * Called when a view is requesting a start of a drag.
     * @param viewHolder The holder of the view to drag.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

    fun onItemMoveTo(position: Int, direction: Int)

}
