package app.tasks

import app.progress.ProgressInfo

/**
 * Listener for an ActivityTask. After a run, at most one of onResult or onError is called.
 */
interface TaskCallback<Result> {
    /**
     * Callback for successful result
     * @param result result object
     */
    fun onResult(result: Result)

    /**
     * Callback for progress changes
     * @param progress progress info
     */
    fun onProgress(vararg progress: ProgressInfo)

    /**
     * Callback for error during task
     * @param throwable
     */
    fun onError(throwable: Throwable)
}
