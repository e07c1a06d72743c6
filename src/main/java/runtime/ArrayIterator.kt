/*
 * Iterates an array front to back by index, turning a read past the end into
 * NoSuchElementException.
 */
package runtime

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so index stays at size after a failed read.
            index -= 1
            throw NoSuchElementException(e.message)
        }
    }
}
