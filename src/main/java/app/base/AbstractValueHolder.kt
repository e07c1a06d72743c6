/*
 * Abstract base holding one private mutable value of type V, typed as a TypePair of Any and V.
 */
package app.base

abstract class AbstractValueHolder<V : Any?>(private var value: V) :
    TypePair<Any, V>
