package eu.belvilix.zpevnik.list.livedata

import androidx.lifecycle.LiveData
import kotlin.concurrent.thread

/** runs the loader on a new thread and postValue's the result */
class ApiLiveData<T, D>(
        private val loader: (D) -> T,
        private val initialParameters: D? = null
) : LiveData<T>() {

    fun loadData(data: D) {
        thread {
            // The loader runs off the main thread, so its result is delivered with postValue.
            loader(data).let(::postValue)
        }
    }

    override fun onActive() {
        // Each time an observer becomes active, the data is reloaded with initialParameters, if
        // they are set.
        super.onActive()
        initialParameters?.let { ip ->
            loadData(ip)
        }
    }

}
