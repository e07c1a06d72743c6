/*
 * Returns a copy with the elements at from and to exchanged. The second value is read from the
 * original, so the input list is unchanged.
 */
package app.songlist

fun <T> List<T>.swap(from: Int, to: Int): List<T> {
    return toMutableList().apply {
        this[from] = get(to)
        this[to] = this@swap[from]
    }
}
