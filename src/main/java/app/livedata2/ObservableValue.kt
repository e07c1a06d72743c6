/*
 * Holds a value in a MutableLiveData seeded with the initial one. Writes use setValue, so they
 * belong on the main thread.
 */
package app.livedata2

import androidx.lifecycle.MutableLiveData

class ObservableValue<T>(initial: T) : ObservableLiveData<T>(
    MutableLiveData<T>().apply {
        value = initial
    }) {

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() = liveData.value as T
        set(value) {
            (liveData as MutableLiveData<T>).value = value
        }
}
