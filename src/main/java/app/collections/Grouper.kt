/*
 * Supplies a sequence of elements and the grouping key of each.
 */
package app.collections

interface Grouper<T, out K> {
    fun keyOf(element: T): K
    fun sourceIterator(): Iterator<T>
}
