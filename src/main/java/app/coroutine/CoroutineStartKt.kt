@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Runs the coroutine through its dispatcher. If the start throws, the completion gets the failure
 * and the caller gets the exception too.
 */
public fun Continuation<Unit>.startCoroutine(
    completion: Continuation<*>
) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithErrorAndRethrow(completion, e)
    }
}

/**
 * Builds the coroutine from the receiver lambda and starts it through its dispatcher.
 * onCancellation is not passed on: the coroutines library's resumeCancellableWith takes none.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithErrorAndRethrow(completion, e)
    }
}

/**
 * Hands the failure to the completion and throws it on.
 */
private fun resumeWithErrorAndRethrow(completion: Continuation<*>, e: Throwable) {
    // The completion must be resumed before the throw, because the throw ends this function.
    completion.resumeWith(Result.failure(e))
    throw e
}
