/*
 * Runs a subclass's result getter on the loader's background thread and wraps its value or the
 * thrown exception in a LoaderResult. handleResult then routes that result to the listener's
 * onFinished or onException. The listener is held weakly, so once it has been collected the
 * outcome is dropped.
 */
package eu.belvilix.zpevnik.task.loader

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import java.lang.ref.WeakReference

abstract class AbstractLoader<Param, Result>(
        context: Context,
        protected val parameter: Param,
        listener: AbstractLoader.LoaderListener<Result>
) : AsyncTaskLoader<AbstractLoader.LoaderResult<Result>>(context) {
    /**
     * Set by cancelLoad, but nothing in this class reads it, so subclasses must check it
     * themselves.
     */
    protected var canceled: Boolean = false
    protected val listener: WeakReference<LoaderListener<Result>> = WeakReference(listener)

    override fun cancelLoad(): Boolean {
        this.canceled = true
        return true
    }

    fun handleResult(result: LoaderResult<Result>) {
        if (result.isCrash) {
            this.listener.get()?.onException(result.exception)
        } else {
            this.listener.get()?.onFinished(result.result)
        }
    }

    override fun onForceLoad() {
        super.onForceLoad()
    }

    protected abstract val result: Result

    /**
     * Any Exception from the getter is printed and turned into a failed result instead of
     * propagating, while other Throwables are not caught here.
     */
    override fun loadInBackground(): LoaderResult<Result> {
        return try {
            LoaderResult(this.result)
        } catch (e: Exception) {
            e.printStackTrace()
            LoaderResult(e)
        }
    }

    class LoaderResult<Result> private constructor(val result: Result?, val exception: Exception?) {
        constructor(result: Result) : this(result, null)

        constructor(exception: Exception) : this(null, exception)

        val isCrash: Boolean
            get() = exception != null

        override fun toString(): String {
            return "LoaderResult{result=$result, exception=$exception}"
        }
    }

    interface LoaderListener<Result> {

        fun onFinished(result: Result?)

        fun onException(Exception: Throwable?)
    }
}
