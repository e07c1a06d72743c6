/*
 * Public factory that returns the internal array iterator as a plain Iterator.
 */
package runtime

fun <T> arrayIterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
