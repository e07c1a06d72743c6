/*
 * Counts elements per key in one pass over the grouper's source, starting each new key at zero.
 */
package app.collections

inline fun <T, K> Grouper<T, K>.eachCount(): Map<K, Int> {
    val result = mutableMapOf<K, Int>()

    for (element in sourceIterator()) {
        val key = keyOf(element)
        val initialCount = result[key] ?: 0
        result[key] = initialCount + 1
    }
    return result
}
