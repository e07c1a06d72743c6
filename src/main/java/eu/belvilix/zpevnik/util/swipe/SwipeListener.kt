/*
 * Callbacks ActivitySwipeDetector fires for hover, completed swipes, cancellation and short taps.
 */
package eu.belvilix.zpevnik.util.swipe

interface SwipeListener {
    fun onSwipeLeft()
    fun onSwipeLeftHover()
    fun onSwipeRight()
    fun onSwipeRightHover()
    fun onCancel()
    fun onShortActionUp()
}
