/*
 * Callbacks an adapter implements to apply drag moves and swipe dismissals.
 */
package eu.belvilix.zpevnik.list

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
