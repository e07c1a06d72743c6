/*
 * Turns failures in activity code into error dialogs. launchDialogIfException runs a suspend block
 * in the activity's own coroutine scope, while dialogIfException and runOnFragmentActivity run a
 * plain block on the UI thread; all of them pass what they catch to ErrorDialogHelper or
 * reportException. reportException prints the stack trace, does nothing more for a missing,
 * finishing or destroyed activity, and otherwise logs the throwable and posts the dialog to the UI
 * thread. runCatchingToast catches only Exception and shows nothing unless its receiver is an
 * Activity.
 */
package app.settings

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import app.errors.getHandler
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A failure in block is caught and shown as a dialog on the main dispatcher instead of failing the
 * coroutine. Named apart from Activity.dialogIfException, which a lambda would make ambiguous.
 */
fun <A> A.launchDialogIfException(block: suspend () -> Unit) where A : Activity, A : CoroutineScope {
  launch {
    // runCatching catches any Throwable from block, so the launched coroutine completes normally
    // and the error becomes a dialog.
    runCatching {
      block()
    }.getOrElse {
      withContext(Dispatchers.Main) {
        ErrorDialogHelper.reportError(this@launchDialogIfException, it)
      }
    }
  }
}

fun reportException(activity: Activity?, t: Throwable) {
  t.printStackTrace()
  if (activity == null || activity.isFinishing) {
    return
  }
  val handler = getHandler()
  // If reading isDestroyed throws, the handler receives that error and the activity is treated as
  // alive, so the dialog is still attempted.
  val destroyed = try {
    activity.isDestroyed
  } catch (e: Throwable) {
    handler(e)
    false
  }
  if (destroyed) {
    return
  }
  // Logging happens only for a live activity; the printStackTrace above runs in every case.
  ZpevnikApplication.logException(t)
  // Callers may be on any thread, because the dialog is always posted to the UI thread.
  activity.runOnUiThread {
    showExceptionDialog(activity, t)
  }
}

fun reportExceptionIfActivity(context: Context?, t: Throwable) {
  if (context is Activity) {
    reportException(context, t)
  }
}

private fun showExceptionDialog(activity: Activity, t: Throwable) {
  ErrorDialogHelper.showError(activity, t, R.string.neocekavana_chyba)
}

fun Activity.showHackedStatus() {
  if (ZpevnikApplication.settings.isHacked) {
    ErrorDialogHelper.showFormattedToast(this, R.string.hacked)
  } else {
    ErrorDialogHelper.showFormattedToast(this, R.string.unhacked)
  }
}

fun Context.runCatchingToast(block: () -> Unit) {
  try {
    block()
  } catch (e: Exception) {
    // For a Context that is not an Activity, the exception goes no further than this call.
    reportExceptionIfActivity(this, e)
  }
}

fun Activity.dialogIfException(block: () -> Unit) {
  runOnUiThread {
    runBlockSafely(block, this)
  }
}

private fun runBlockSafely(block: () -> Unit, activity: Activity) {
  try {
    block()
  } catch (t: Throwable) {
    reportException(activity, t)
  }
}

fun Fragment.runOnFragmentActivity(block: () -> Unit) {
  // activity!! throws when the fragment is not attached.
  activity!!.dialogIfException(block)
}
