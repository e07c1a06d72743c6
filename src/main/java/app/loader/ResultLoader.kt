/*
 * Base for background loaders that run a subclass's load() and wrap either its value or a thrown
 * exception in a LoaderResult. notifyListener then sends that result to onSuccess or onError on a
 * listener held only weakly, so a listener that has been collected is skipped without notice.
 * Subclasses only supply load().
 */
package app.loader

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import java.lang.ref.WeakReference

/**
 * Base loader.
 */
abstract class ResultLoader<Param, Result> internal constructor(
        context: Context, private val param: Param, listener: ResultListener<Result>
) : AsyncTaskLoader<ResultLoader.LoaderResult<Result>>(context) {

    interface ResultListener<Result> {
        fun onSuccess(result: Result?)
        fun onError(throwable: Throwable)
    }

    /**
     * Holds either a value or an exception; the exception constructor leaves result null, and
     * hasException decides which branch a consumer takes.
     */
    class LoaderResult<Result>(val result: Result?) {
        var exception: Exception? = null
            private set

        constructor(exception: Exception) : this(null) {
            this.exception = exception
        }

        fun hasException(): Boolean {
            return exception != null
        }

        override fun toString(): String {
            return "LoaderResult{result=$result, exception=$exception}"
        }
    }

    /**
     * Weak so the loader does not keep the listener reachable; once it is collected, notifications
     * are dropped.
     */
    private val listenerRef = WeakReference(listener)
    private var cancelled: Boolean = false

    fun notifyListener(result: LoaderResult<Result>) {
        if (result.hasException()) {
            // The !! holds because hasException has just checked that exception is non-null.
            listenerRef.get()?.onError(result.exception!!)
        } else {
            listenerRef.get()?.onSuccess(result.result)
        }
    }

    protected abstract fun load(): Result

    /**
     * Catches Exception only, so an Error still propagates out of the background thread.
     */
    override fun loadInBackground(): LoaderResult<Result> {
        return try {
            LoaderResult(load())
        } catch (e: Exception) {
            e.printStackTrace()
            LoaderResult(e)
        }
    }

    public override fun onCancelLoad(): Boolean {
        cancelled = true
        return true
    }

    override fun onReset() {
        super.onReset()
    }
}
