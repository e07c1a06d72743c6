/*
 * Gives any IndexedCollection a read-only forward iterator that reads elements by index, from zero
 * up to the size checked at each hasNext.
 */
package app.collections2

fun <T> IndexedCollection<T>.readOnlyIterator(): Iterator<T> = object : Iterator<T> {
    private var index = 0
    override fun hasNext(): Boolean = index < this@readOnlyIterator.size
    override fun next(): T = this@readOnlyIterator[index++]
}
