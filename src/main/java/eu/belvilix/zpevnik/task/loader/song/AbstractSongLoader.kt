/*
 * Runs a subclass's song query on the loader thread and wraps the list or the failure in a
 * SongLoaderResult. handleResult forwards that result, tagged with the subclass's type, to a
 * weakly held listener, and does nothing once that listener is gone.
 */
package eu.belvilix.zpevnik.task.loader.song

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import eu.belvilix.zpevnik.bo.Song
import java.lang.ref.WeakReference

abstract class AbstractSongLoader<T>(context: Context, protected val parameter: T,
                                     listener: AbstractSongLoader.SongLoaderListener) : AsyncTaskLoader<SongLoaderResult>(context) {
    protected var canceled: Boolean = false
    protected val listener: WeakReference<SongLoaderListener> = WeakReference(listener)

    override fun cancelLoad(): Boolean {
        this.canceled = true
        return true
    }

    fun handleResult(result: SongLoaderResult) {
        if (result.isCrash) {
            if (this.listener.get() != null) {
                // These non-null assertions hold because each public SongLoaderResult constructor
                // sets exactly one of the two fields.
                this.listener.get().onException(result.exception!!, type)
            }
        } else {
            if (this.listener.get() != null) {
                this.listener.get().onFinished(result.songs!!, type)
            }
        }
    }

    protected abstract val songs: List<Song>?

    abstract val type: SongLoaderType

    override fun loadInBackground(): SongLoaderResult {
        return try {
            // A null song list fails this assertion, so it is reported as a failed result rather
            // than an empty one.
            SongLoaderResult(this.songs!!)
        } catch (e: Exception) {
            SongLoaderResult(e)
        }

    }

    interface SongLoaderListener {

        fun onFinished(songs: List<Song>?, type: SongLoaderType)

        fun onException(Exception: Throwable?, type: SongLoaderType)
    }
}
