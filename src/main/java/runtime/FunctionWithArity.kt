/*
 * Extends the standard Function type with a read-only count of its parameters.
 */
package runtime

interface FunctionWithArity<out R> : Function<R> {
    val arity: Int
}
