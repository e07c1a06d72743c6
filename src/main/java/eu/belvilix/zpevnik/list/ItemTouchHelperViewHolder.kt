/*
 * Hooks a view holder implements to change its look while dragged or swiped.
 */
package eu.belvilix.zpevnik.list

interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()
}
