/*
 * Makes an Executor that posts each runnable to a Handler on the main looper. The runnable then
 * runs later on the main thread, even when execute is called from the main thread.
 */
package app.mainthread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object MainThreadExecutors {
    fun mainThreadExecutor(): Executor {
        val mainLooper = Looper.getMainLooper()
        val mainHandler = Handler(mainLooper)
        return Executor { runnable -> postToHandler(mainHandler = mainHandler, runnable = runnable) }
    }

    private fun postToHandler(mainHandler: Handler, runnable: Runnable) {
        mainHandler.post(runnable)
    }
}
