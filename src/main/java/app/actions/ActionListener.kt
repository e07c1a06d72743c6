package app.actions

/**
 * A row told by ActionTouchCallback when a drag or swipe of it starts and ends.
 */
interface ActionListener {
    fun onActionStart()
    fun onActionEnd()
}
