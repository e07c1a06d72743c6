/*
 * Callback pair that receives progress updates and failures as exceptions.
 */
package app.progress

interface ProgressListener {

    fun onProgress(p: ProgressInfo)

    fun onError(e: Exception)
}
