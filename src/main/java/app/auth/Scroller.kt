/*
 * Interface for starting, finishing and vertically scrolling, with completion check.
 */
package app.auth

interface Scroller {
    fun isFinished(): Boolean
    fun start()
    fun finish()
    fun scrollBy(y: Int)
}
