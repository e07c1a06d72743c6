/*
 * Base loader that runs a subclass's loadSongs in the background and wraps the outcome in a
 * SongsResult. It can then pass that result to a listener together with the subclass's load type.
 */
package app.task

import android.content.Context
import eu.belvilix.zpevnik.bo.Song
import java.lang.ref.WeakReference

abstract class SongLoadTask<T>(
    context: Context,
    protected val input: T,
    listener: LoadListener
) : androidx.loader.content.AsyncTaskLoader<SongsResult>(
    context
) {
    interface LoadListener {
        fun onSuccess(songs: List<Song>, type: LoadType)
        fun onError(error: Throwable, type: LoadType)
    }

    /**
     * The listener is held weakly so a pending load does not keep it alive; if it has been
     * collected, the result is dropped silently.
     */
    private val listenerRef: WeakReference<LoadListener>
    private var cancelled: Boolean
    fun deliverToListener(result: SongsResult) {
        if (result.isFailed) {
            if (listenerRef.get() != null) {
                listenerRef.get()!!.onError(result.exception!!, type)
            }
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get()!!.onSuccess(result.songs!!, type)
            }
        }
    }

    /**
     * Any Exception from loadSongs is caught and returned as a failed result instead of being
     * thrown.
     */
    override fun loadInBackground(): SongsResult {
        return try {
            SongsResult(loadSongs())
        } catch (e: Exception) {
            SongsResult(e)
        }
    }

    protected abstract fun loadSongs(): List<Song>
    abstract val type: LoadType
    override fun onCancelLoad(): Boolean {
        cancelled = true
        return true
    }

    init {
        listenerRef = WeakReference<LoadListener>(listener)
        cancelled = false
    }
}
