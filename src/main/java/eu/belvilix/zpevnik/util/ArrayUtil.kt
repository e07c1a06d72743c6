/*
 * Wraps a nullable value in a one-element array, or returns an empty array for null.
 */
package eu.belvilix.zpevnik.util

inline fun <reified T> toArrayIfNotNull(o: T?): Array<T> {
    o ?: return emptyArray()
    return arrayOf(o)
}
