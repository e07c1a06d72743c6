package app.ui

import android.app.Activity
import app.settings.ErrorDialogHelper

/**
 * Runs [block] and on any exception invokes [onFail] (default no-op) then reports the
 * error via [ErrorDialogHelper.reportError].
 */
fun Activity.runSafely(onFail: () -> Unit = {}, block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        onFail()
        ErrorDialogHelper.reportError(this, e)
    }
}

/** Short diagnostic for whether [value] is `null` or present. */
fun describeNullity(value: String?): String = if (value == null) "null" else "ok"
