/*
 * Read-only list base whose size is recomputed through computeSize on every access, and whose
 * removeAt always throws.
 */
package app.collections

abstract class IndexedList<E> protected constructor() : java.util.AbstractList<E>() {

    abstract fun computeSize(): Int

    abstract fun elementAt(index: Int): E

    final override fun removeAt(index: Int): E {
        throw UnsupportedOperationException("read-only list")
    }

    final override val size: Int
        get() = computeSize()
}
