package app.livedata2

import androidx.lifecycle.MutableLiveData

class ObservableValue<T>(initial: T) : ObservableLiveData<T>(
    MutableLiveData<T>().apply {
        /**
         * Set at construction, so getValue returns the initial value before any setValue.
         */
        value = initial
    }) {

    @Suppress("UNCHECKED_CAST")
    fun getValue(): T {
        return liveData.value as T
    }

    // MutableLiveData.setValue must be called on the main thread.
    fun setValue(value: T) {
        (liveData as MutableLiveData<T>).value = value
    }
}
