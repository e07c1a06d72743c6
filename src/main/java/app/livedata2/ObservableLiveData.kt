/*
 * Wraps a LiveData so plain Kotlin lambdas can observe it forever. Each lambda is stored in a map,
 * keyed by the lambda, next to the Observer that wraps it.
 */
package app.livedata2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.LinkedHashMap

open class ObservableLiveData<T>(protected val liveData: LiveData<T>) {
    private val observers = LinkedHashMap<(T) -> Unit, Observer<T>>()
    fun observe(observer: (T) -> Unit) {
        val liveDataObserver = Observer<T> { observer.invoke(it) }
        observers[observer] = liveDataObserver
        liveData.observeForever(liveDataObserver)
    }
}
