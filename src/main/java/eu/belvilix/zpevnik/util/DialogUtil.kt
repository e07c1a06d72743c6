/*
 * Shows errors and messages to the user as AlertDialogs or toasts, and turns throwables into
 * readable text. The exception methods all end in one private builder, which picks the message
 * text and skips the dialog when the activity is finishing. That builder adds an error-detail
 * button only when ZpevnikApplication.isHacked() is true. The OK button's listener decides what
 * follows, either a plain dismiss or a dismiss that also finishes the activity.
 */
package eu.belvilix.zpevnik.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.widget.Toast

import androidx.annotation.NonNull
import androidx.annotation.StringRes

import eu.belvilix.zpevnik.ErrorActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object DialogUtil {

    /**
     * The default message id selects the generic path, where getErrorMessage builds the text.
     */
    fun displayExceptionAndDismiss(context: Context, e: Throwable, @StringRes msgId: Int = R.string.neocekavana_chyba, vararg args: Any) {
        displayException(context, e, msgId, DismissClickListener(), args)
    }

    fun displayExceptionAndFinish(context: Context, e: Throwable, @StringRes msgId: Int, vararg args: Any) {
        displayException(context, e, msgId, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            if (context is Activity) {
                context.finish()
            }
        }, args)
    }

    fun displayGenericExceptionAndDismiss(context: Context, e: Throwable, vararg args: Any) {
        displayExceptionAndDismiss(context, e, R.string.neocekavana_chyba, *args)
    }

    private fun displayException(context: Context, e: Throwable?, @StringRes msgId: Int, listener: DialogInterface.OnClickListener, args: Array<out Any>) {
        val msg: String
        // The generic id acts as a switch: its text comes from getErrorMessage and is not logged
        // here. Any other id is formatted with args and followed by the exception class name and
        // its JSON message, and only then is the exception logged.
        if (msgId == R.string.neocekavana_chyba) {
            msg = getErrorMessage(context, e)
        } else {
            msg = (if (args.isEmpty()) context.getString(msgId) else context.getString(msgId, *args)) + ":\n" + e!!.javaClass.simpleName + "\n" + JsonUtil.tryGetJsonMessage(e)

            ZpevnikApplication.logException(e)
        }
        // No dialog appears on a finishing activity, although the message was already built and,
        // for a specific id, already logged.
        if (context is Activity && context.isFinishing) {
            return
        }

        val dialogBuilder = AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, listener)
        if (ZpevnikApplication.isHacked()) {
            dialogBuilder.setNegativeButton(R.string.detail_chyby) { _, _ ->
                ErrorActivity.displayError(context, e)
            }
        }
        dialogBuilder.create().show()

        e?.printStackTrace()
    }

    @JvmOverloads
    fun displayMessage(context: Context, msg: String, listener: DialogInterface.OnClickListener = DismissClickListener()) {
        if (context is Activity && context.isFinishing) {
            return
        }
        AlertDialog.Builder(context)
                .setMessage(msg)
                .setNeutralButton(R.string.ok, listener)
                .create().show()
    }

    /**
     * The args fill the resource's format placeholders, and the toast uses the long duration.
     */
    fun displayMessageToast(context: Context, @StringRes resId: Int, vararg args: Any) {
        val text = context.getString(resId, *args)
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun displayUnsupported(context: Context, @StringRes versionRes: Int) {
        // Formats the string with the resource id and the running SDK level as its two arguments.
        displayMessageToast(context, R.string.feature_possible_from, versionRes, Build.VERSION.SDK_INT)
    }

    @NonNull
    fun getErrorMessage(context: Context, e: Throwable?): String {
        if (e == null) {
            return context.getString(R.string.neocekavana_chyba)
        } else {
            // The checks run in order and the first match wins: exact marker messages on
            // RuntimeException, then a host lookup failure, then connection and socket errors,
            // then a JSON message, and finally the class name with the raw message. For example, a
            // SocketTimeoutException maps to the connection text and its own message is not shown.
            return if (e is RuntimeException && "BLOCKED" == e.message) {
                context.getString(R.string.blokovany_obsah)
            } else if (e is RuntimeException && "PARSE_ERROR" == e.message) {
                context.getString(R.string.parser_error)
            } else if (e is UnknownHostException) {
                context.getString(R.string.exception_UnknownHostException)
            } else if (e is ConnectException ||
                    e is SocketTimeoutException ||
                    e is SocketException) {
                context.getString(R.string.exception_ConnectException)
            } else if (JsonUtil.isJson(getSafeMessage(e))) {
                context.getString(R.string.neocekavana_chyba) + ":\n" + JsonUtil.tryGetJsonMessage(e)
            } else {
                context.getString(R.string.neocekavana_chyba) + ":\n" + e.javaClass.simpleName + "\n" + e.message
            }
        }
    }

    fun tryDismissDialog(activity: Activity, dialog: Dialog?) {
        // Below API 17 the destroyed state cannot be queried, so it stays false and the dismiss is
        // still attempted.
        var isDestroyed = false
        runCatchingNonFatal {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isDestroyed = activity.isDestroyed
            }
        }
        if (isDestroyed) return
        // The dismiss runs inside runCatchingNonFatal, and only when the dialog is showing.
        if (dialog != null && dialog.isShowing) {
            runCatchingNonFatal {
                dialog.dismiss()
            }
        }
    }

    class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
