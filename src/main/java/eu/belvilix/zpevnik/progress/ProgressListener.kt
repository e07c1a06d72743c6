/*
 * Callback for ProgressInfo updates and for exceptions reported during progress.
 */
package eu.belvilix.zpevnik.progress

interface ProgressListener {
  fun update(progressInfo: ProgressInfo)

  fun onProgressException(e: Exception)
}
