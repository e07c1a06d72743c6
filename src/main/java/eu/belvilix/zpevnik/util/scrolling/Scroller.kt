package eu.belvilix.zpevnik.util.scrolling

/**
 * Interface contract for scrollers.
 */
interface Scroller {
    fun start()
    fun scrollBy(pixels: Int)
    fun finish()
    val isFinished: Boolean
}
