package app.viewmodel2

/**
 * Reloads the whole list after a change.
 */
interface Refresher {
    fun reload()
}
