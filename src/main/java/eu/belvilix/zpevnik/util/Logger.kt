/*
 * Writes message.toString() to logcat at debug level under tag "zpevnik.debug".
 */
package eu.belvilix.zpevnik.util

import android.util.Log

object Logger {
    val TAG = "zpevnik.debug"
    fun debug(message: Any) {
        Log.d(TAG, message.toString())
    }
}
