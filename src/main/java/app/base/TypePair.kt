/*
 * Marker interface with two type parameters and no members, implemented by AbstractValueHolder.
 */
package app.base

interface TypePair<T, V>
