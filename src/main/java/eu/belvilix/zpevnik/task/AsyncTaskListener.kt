/*
 * Callbacks through which AbstractAsyncTask reports a task's outcome and progress.
 */
package eu.belvilix.zpevnik.task

import eu.belvilix.zpevnik.progress.ProgressInfo

interface AsyncTaskListener<in Result> {

    fun onSuccess(result: Result)

    fun onTaskException(exception: Throwable)

    fun onProgressUpdate(vararg values: ProgressInfo)

}
