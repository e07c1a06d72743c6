/*
 * Receives move, swipe-dismiss and gesture-end callbacks from ActionTouchCallback.
 */
package app.actions

interface ItemTouchAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onItemDismiss(position: Int)
    fun onItemClear()

}
