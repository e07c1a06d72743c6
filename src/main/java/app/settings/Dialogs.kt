/*
 * Adds two dialog helpers to any Activity: a yes/no confirmation and a single-line text prompt.
 * Both build an AlertDialog and show it at once. The confirmation runs callback on yes and sends
 * any exception it throws to exceptionCallback. The prompt passes the typed text to block from
 * either the OK button or the keyboard's Done action.
 */
package app.settings

import android.app.Activity
import android.app.AlertDialog
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import eu.belvilix.zpevnik.R

fun Activity.showConfirmDialog(
    title: String,
    message: String,
    exceptionCallback: (Activity, Throwable) -> Unit = { activity, e -> ErrorDialogHelper.showError(activity, e) },
    negativeCallback: () -> Unit = {},
    callback: () -> Unit,
) {
    val thisConfirm = this
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.yes) { _, _ ->
            try {
                callback()
            } catch (e: Throwable) {
                // The error is reported here and does not escape the click listener.
                exceptionCallback(thisConfirm, e)
            }
        }
        .setNegativeButton(R.string.no) { _, _ ->
            negativeCallback()
        }
        .show()
}

fun Activity.showInputDialog(
    title: String,
    message: String,
    default: String = "",
    onCancel: () -> Unit = {},
    block: (String) -> Unit,
): AlertDialog.Builder {
    val thisPrompt = this
    val builder = AlertDialog.Builder(this)
    builder.setTitle(title)
    builder.setMessage(message)

    // Set up the input
    val input = EditText(this)
    input.setText(default)
    input.setSingleLine(true)
    input.imeOptions = EditorInfo.IME_ACTION_DONE
    builder.setView(input)

    // Set up the buttons
    builder.setPositiveButton(R.string.ok) { _, _ ->
        thisPrompt.dialogIfException {
            block(input.text.toString())
        }
    }
    builder.setNegativeButton(R.string.cancel) { _, _ -> onCancel() }

    // The shown dialog is kept so that the Done handler below can dismiss it.
    val dialog = builder.show()

    input.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done does not go through the OK button, so block runs here and the dialog is closed
            // by hand.
            block(input.text.toString())
            dialog.dismiss()
            true
        } else {
            false
        }
    }
    input.requestFocus()

    // Focus is requested first so that the soft keyboard opens on the text field.
    ContextCompat.getSystemService(this, InputMethodManager::class.java)
        ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)

    // The builder is returned, but its dialog is already shown.
    return builder
}
