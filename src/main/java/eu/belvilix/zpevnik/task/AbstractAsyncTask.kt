/*
 * Base for background jobs built on AsyncTask. Subclasses implement workInBackground; any
 * exception it throws is stored in exception and turned into a null result, and onPostExecute on
 * the UI thread then routes to onTaskException instead of onSuccess. Progress sent through the
 * ProgressListener update method goes out via publishProgress and reaches the listener in
 * onProgressUpdate. Only the Fragment constructor sets listener, and only when that fragment
 * implements AsyncTaskListener.
 */
package eu.belvilix.zpevnik.task

import android.content.Context
import android.os.AsyncTask
import androidx.fragment.app.Fragment
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.progress.ProgressInfo
import eu.belvilix.zpevnik.progress.ProgressListener

abstract class AbstractAsyncTask<Params, Result> :
        AsyncTask<Params, ProgressInfo, Result?>, ProgressListener {

    protected var exception: Exception? = null
    protected var activity: AbstractActivity? = null
    protected var applicationContext: Context
    protected var fragment: Fragment? = null
    protected var listener: AsyncTaskListener<Result>? = null

    protected constructor(activity: AbstractActivity) : super() {
        this.activity = activity
        this.applicationContext = activity.applicationContext
    }

    protected constructor(context: Context) : super() {
        if (context is AbstractActivity) {
            this.activity = context
        }
        this.applicationContext = context
    }

    protected constructor(fragment: Fragment) : super() {
        // Requires the fragment to be attached to an AbstractActivity, otherwise this cast or the
        // !! on the next line throws.
        this.activity = fragment.activity as AbstractActivity
        this.applicationContext = fragment.context!!
        this.fragment = fragment
        if (fragment is AsyncTaskListener<*>) {
            // The Result type argument is erased, so this cast cannot check it at runtime.
            this.listener = fragment as AsyncTaskListener<Result>
        }
    }

    override fun doInBackground(vararg params: Params): Result? = try {
        workInBackground(*params)
    } catch (e: Exception) {
        e.printStackTrace()
        exception = e
        null
    }


    @Throws(Exception::class)
    protected abstract fun workInBackground(vararg params: Params): Result?

    override fun onPostExecute(result: Result?) = if (exception != null) {
        onTaskException(exception!!)
    } else {
        // A null returned by a successful workInBackground passes through this unchecked cast and
        // reaches onSuccess as null.
        @Suppress("UNCHECKED_CAST")
        onSuccess(result as Result)
    }

    /**
     * Per-item failures that subclasses report here are only logged; they do not set exception or
     * stop the task.
     */
    override fun onProgressException(exception: Exception) {
        ZpevnikApplication.logException(exception)
        exception.printStackTrace()
    }


    protected open fun onSuccess(result: Result) {
        listener?.onSuccess(result)
    }

    protected open fun onTaskException(exception: Throwable) {
        ZpevnikApplication.logException(exception)
        listener?.onTaskException(exception)
    }

    override fun update(progress: ProgressInfo) = publishProgress(progress)

    override fun onProgressUpdate(vararg values: ProgressInfo) {
        super.onProgressUpdate(*values)
        listener?.onProgressUpdate(*values)
    }

}
