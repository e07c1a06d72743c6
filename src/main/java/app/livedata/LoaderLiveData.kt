/*
 * Loads a value on a new background thread and posts the result to observers. When constructed
 * with a param, it reloads with that param each time it gains its first active observer.
 */
package app.livedata

import android.util.Log
import androidx.lifecycle.LiveData
import kotlin.concurrent.thread

class LoaderLiveData<T: Any, D: Any>(
    private val loader: (input: D) -> T,
    private val param: D? = null,
) : LiveData<T>() {

    override fun onActive() {
        super.onActive()

        param?.let { load(it) }
    }

    fun load(input: D) {
        thread {
            try {
                postValue(loader.invoke(input))
            } catch (e: Exception) {
                // a failed load leaves the current value unchanged
                Log.w("LoaderLiveData", "load failed", e)
            }
        }
    }
}
