/*
 * Runs UI-facing blocks so that a thrown error ends in an error dialog. The coroutine variant
 * launches in the activity's scope and switches to the main dispatcher to show the dialog. The
 * plain variants run on the UI thread and send failures to logOrDisplay, which logs and shows a
 * dialog only while the activity is alive.
 */
package eu.belvilix.zpevnik.util

import android.app.Activity
import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment

import eu.belvilix.zpevnik.CoroutineActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

inline fun CoroutineActivity.dialogIfException(crossinline block: suspend () -> Unit) {
    launch {
        try {
            block()
        } catch (t: Throwable) {
            withContext(Dispatchers.Main) {
                DialogUtil.displayGenericExceptionAndDismiss(this@dialogIfException, t)
            }
        }
    }
}

fun Fragment.dialogIfException_(block: () -> Unit) {
    // The fragment must be attached, because a null activity throws here.
    activity!!.dialogIfException_(block)
}

/** Safe check of [Activity.isDestroyed], which is only available since API 17. */
val Activity.isDestroyed_: Boolean
    get() {
        runCatchingNonFatal {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && isDestroyed
        }
        return false
    }

fun logOrDisplay(context: Context?, t: Throwable) {
    // Other contexts are ignored. An Activity is smart-cast and handed to the Activity overload.
    if (context !is Activity) {
        return
    }
    logOrDisplay(context, t)
}

fun Activity.dialogIfException_(block: () -> Unit) {
    runOnUiThread {
        try {
            block()
        } catch (t: Throwable) {
            logOrDisplay(this, t)
        }
    }
}

fun logOrDisplay(activity: Activity?, t: Throwable) {
    t.printStackTrace()
    // The exception is logged here, and the generic message id keeps displayException from logging
    // it a second time.
    if (activity != null && !activity.isFinishing && !activity.isDestroyed_) {
        ZpevnikApplication.logException(t)
        activity.runOnUiThread {
            DialogUtil.displayExceptionAndDismiss(activity, t, R.string.neocekavana_chyba)
        }
    }
}
