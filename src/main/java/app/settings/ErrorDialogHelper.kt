/*
 * Shows errors to the user as AlertDialogs and toasts. showError moves to the UI thread when given
 * an Activity and otherwise builds the dialog directly; both paths end in showErrorDialog. That
 * method builds the message first and logs it when a custom reason is given, then skips the dialog
 * for a finishing activity. In debug builds it adds a button that opens ErrorActivity with the
 * throwable. getErrorMessage maps known exception kinds and marker messages to string resources.
 * dismissDialogSafely passes failures from isDestroyed and dismiss to the app's handler.
 */
package app.settings

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.errors.getHandler
import eu.belvilix.zpevnik.ErrorActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ErrorDialogHelper {

  fun showError(context: Context,
                e: Throwable,
                reason: Int = R.string.neocekavana_chyba,
                vararg args: Any?) {
    if (context is Activity) {
      context.runOnUiThread {
        showErrorOnUiThread(context, e, reason, args)
      }
    } else {
      showErrorDialog(context, e, reason, DismissListener(), args)
    }
  }

  private fun showErrorOnUiThread(context: Context, t: Throwable, reason: Int, reasonArgs: Array<out Any?>) {
    showErrorDialog(context, t, reason, DismissListener(), reasonArgs)
  }

  private fun showErrorDialog(
    context: Context,
    t: Throwable,
    reason: Int,
    dismissListener: DialogInterface.OnClickListener,
    reasonArgs: Array<out Any?>
  ) {
    // The default reason uses the mapped text from getErrorMessage. Any other reason gives
    // "reason:\nClassName\nparsed message", for example "reasonText:\nIOException\n" plus the
    // parsed message.
    val message = if (reason == R.string.neocekavana_chyba) {
      getErrorMessage(context, t)
    } else {
      // Format args are applied only when there are some, so a reason string with no placeholders
      // is read unformatted.
      val reasonText = if (reasonArgs.isEmpty()) context.getString(reason) else context.getString(reason, *reasonArgs)
      "${reasonText}:\n${t.javaClass.simpleName}\n${ErrorMessageParser.fromThrowable(t)}".also {
        ZpevnikApplication.logException(t)
      }
    }
    // The check runs after the message is built, so a custom-reason error is logged even when no
    // dialog appears.
    if (context is Activity && context.isFinishing) {
      //if activity in background do not try create dialog
      return
    }
    val msgBox = AlertDialog.Builder(context)
      .setMessage(message)
      .setPositiveButton(R.string.ok, dismissListener)
    // The detail button exists only in debug builds. Its handler ignores dialog and i and only
    // starts ErrorActivity.
    if (ZpevnikApplication.isDebug()) {
      msgBox.setNegativeButton(R.string.detail_chyby) { dialog, i ->
        showErrorDetail(context, t, dialog, i)
      }
    }
    msgBox.create().show()
    t.printStackTrace()
  }

  private fun showErrorDetail(
    context: Context,
    t: Throwable,
    dialog: DialogInterface,
    i: Int
  ) {
    ErrorActivity.start(context, t)
  }

  fun showFormattedToast(context: Context, stringRes: Int, vararg args: Any?) {
    val text = context.getString(stringRes, *args)
    showToast(context, text)
  }

  fun reportError(context: Context, e: Throwable, vararg args: Any?) {
    ErrorDialogHelper.showError(context, e, R.string.neocekavana_chyba, *args)
  }

  /**
   * Checks run top to bottom and the first match wins. The message must equal "BLOCKED" or
   * "PARSE_ERROR" exactly, and only on a RuntimeException. Network exceptions get fixed texts. A
   * JSON-looking message is passed through ErrorMessageParser. Anything else shows the generic
   * text, the class name and the raw message, which can read "null".
   */
  fun getErrorMessage(context: Context, t: Throwable?): String =
      if (t == null) {
        context.getString(R.string.neocekavana_chyba)
      } else if (t is RuntimeException && t.message == "BLOCKED") {
        context.getString(R.string.blokovany_obsah)
      } else if (t is RuntimeException && t.message == "PARSE_ERROR") {
        context.getString(R.string.parser_error)
      } else if (t is UnknownHostException) {
        context.getString(R.string.exception_UnknownHostException)
      } else if (t is ConnectException || t is SocketTimeoutException || t is SocketException) {
        context.getString(R.string.exception_ConnectException)
      } else if (ErrorMessageParser.isJson(t.getMessageOrEmpty())) {
        context.getString(R.string.neocekavana_chyba) + ":\n" + ErrorMessageParser.fromThrowable(t)
      } else {
        context.getString(R.string.neocekavana_chyba) + ":\n" + t.javaClass.simpleName + "\n" + t.message
      }

  fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
  }

  fun showMessageDialog(
      context: Context,
      message: String,
      listener: DialogInterface.OnClickListener = DismissListener()
  ) {
    if (context is Activity && context.isFinishing) {
      //if activity in background do not try create dialog
      return
    }
    AlertDialog.Builder(context)
      .setMessage(message)
      .setNeutralButton(R.string.ok, listener)
      .create().show()
  }

  /**
   * If isDestroyed throws, the handler gets the error and dismissal still goes ahead. A null or
   * hidden dialog is left alone, and an exception from dismiss goes to a second handler instead of
   * propagating.
   */
  fun dismissDialogSafely(activity: Activity, dialog: Dialog?) {
    val handler = getHandler()
    val destroyed = try {
      activity.isDestroyed
    } catch (e: Throwable) {
      handler(e)
      false
    }
    if (destroyed) {
      return
    }
    dialog?.run {
      if (isShowing) {
        val dismissHandler = getHandler()
        try {
          dismiss()
        } catch (e: Throwable) {
          dismissHandler(e)
        }
      }
    }
  }

  /**
   * Default listener for OK buttons: it closes the dialog that was clicked, whichever button it
   * is.
   */
  class DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      dialog.dismiss()
    }
  }

}
