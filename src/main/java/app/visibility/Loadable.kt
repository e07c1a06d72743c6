package app.visibility

/**
 * A tab or list that loads its content when asked (a tag tells what to load; null for all).
 */
interface Loadable {
    fun load(tag: String? = null)
}
