package app.tasks

import android.content.Context
import android.os.AsyncTask
import app.progress.ProgressInfo
import app.progress.ProgressListener
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication

/**
 * Common superclass for activity related tasks
 */
abstract class ActivityTask<Params, Result> : AsyncTask<Params, ProgressInfo, Result>,
    ProgressListener {

    /**
     * Set on the worker thread when runTask throws. onPostExecute reads it to choose between
     * notifyError and notifyResult.
     */
    protected var error: Exception? = null
        private set
    private var listener: TaskCallback<Result>? = null

    protected var activity: AbstractActivity? = null
        private set

    protected val context: Context
        get() = appContext

    private val appContext: Context

    constructor(activity: AbstractActivity) : super() {
        this.activity = activity
        this.appContext = activity.applicationContext
    }

    /**
     * Sets activity only when the context is an AbstractActivity. Otherwise activity stays null.
     */
    constructor(context: Context) : super() {
        if (context is AbstractActivity) {
            this.activity = context
        }
        this.appContext = context
    }

    /**
     * Only logs. Unlike notifyError it never reaches the listener, so a failure reported here does
     * not end the task.
     */
    override fun onError(exception: Exception) {
        ZpevnikApplication.Companion.logException(exception)
        exception.printStackTrace()
    }

    /**
     * @return result if success, null if Exception thrown
     */
    protected override fun doInBackground(vararg params: Params): Result? =
            try {
                // Any exception becomes a null result plus error, so it is reported later on the
                // main thread in onPostExecute.
                runTask(*params)
            } catch (e: Exception) {
                e.printStackTrace()
                error = e
                null
            }

    override fun onProgressUpdate(vararg values: ProgressInfo) {
        super.onProgressUpdate(*values)

        listener?.onProgress(*values)
    }

    /**
     * Notifies listener with the result
     * @param result result of the task
     */
    protected open fun notifyResult(result: Result) {
        listener?.onResult(result)
    }

    /**
     * Reports the error and notifies listener on error
     * @param exception
     */
    protected open fun notifyError(exception: Throwable) {
        ZpevnikApplication.Companion.logException(exception)
        listener?.onError(exception)
    }

    /**
     * Notify listener with error or result
     *
     * If error != null we call notifyError with it
     * otherwise we notify success with result
     *
     * @param result result of the task, may be null
     */
    protected override fun onPostExecute(result: Result?) {
        if (error != null) {
            notifyError(error!!)
        } else {
            // The cast only satisfies the generic type. A task whose Result is nullable may pass
            // null here.
            @Suppress("UNCHECKED_CAST")
            notifyResult(result as Result)
        }
    }

    @Throws(Exception::class)
    protected abstract fun runTask(vararg params: Params): Result
    /**
     * Called from the worker thread. publishProgress hands the value to onProgressUpdate on the
     * main thread.
     */
    override fun onProgress(progress: ProgressInfo) {
        publishProgress(progress)
    }
}
