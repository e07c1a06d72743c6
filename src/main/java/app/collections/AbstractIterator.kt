package app.collections

/**
 * Class which helps to create [Iterator] which calculates sequentially next element
 */
abstract class AbstractIterator<T> : Iterator<T> {

    private enum class State { Ready, NotReady, Done, Failed }

    /**
     * @see State
     */
    private var state = State.NotReady

    /**
     * Next element of the iteration
     */
    private var next: T? = null

    private fun tryToComputeNext(): Boolean {
        // Set to Failed first, so a computeNext that throws, or calls neither setNext nor done,
        // leaves the state Failed. The next hasNext then fails its require.
        state = State.Failed
        computeNext()
        return state == State.Ready
    }

    /**
     * Sets next element of this iterator
     */
    protected fun setNext(value: T) {
        next = value
        state = State.Ready
    }

    /**
     * Called when computing is done.
     */
    protected fun done() {
        state = State.Done
    }

    /**
     * Computes the next element of the iteration
     */

    protected abstract fun computeNext()

    override fun hasNext(): Boolean {
        // An IllegalArgumentException here means an earlier computeNext broke that contract.
        require(state != State.Failed)
        return when (state) {
            State.Ready -> true
            State.Done -> false
            else -> tryToComputeNext()
        }
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        // Resetting makes the following hasNext compute a fresh element. Repeated hasNext calls
        // before next compute only once.
        state = State.NotReady
        @Suppress("UNCHECKED_CAST")
        return next as T
    }
}
