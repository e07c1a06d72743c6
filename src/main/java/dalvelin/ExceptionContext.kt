/*
 * Pairs a Throwable with a coroutine context; get, fold, minusKey and plus all go to the delegate,
 * so the exception is never a context element and is dropped by plus or minusKey.
 */
package dalvelin

import kotlin.coroutines.CoroutineContext

internal class ExceptionContext(
        @JvmField val exception: Throwable,
        private val delegate: CoroutineContext
) : CoroutineContext {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = delegate[key]
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = delegate.fold(initial, operation)
    override fun minusKey(key: CoroutineContext.Key<*>) = delegate.minusKey(key)
    override fun plus(context: CoroutineContext) = delegate + context
}
