/*
 * Displays the stack trace of a Throwable. Callers use start or createIntent, which put the
 * Throwable into the intent as a Serializable extra under the key from getThrowableKey. onCreate
 * reads it back under that same key, prints the trace into a string and shows it in the stacktrace
 * text view.
 */
package eu.belvilix.zpevnik

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import java.io.PrintWriter
import java.io.StringWriter

class ErrorActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        val stacktrace = findViewById<TextView>(R.id.stacktrace)

        // Fails if the activity is started without extras, or if the extra under this key is
        // missing or is not a Throwable.
        val throwable = intent.extras!!.getSerializable(getThrowableKey()) as Throwable

        val sw = StringWriter()
        val pw = PrintWriter(sw)
        throwable.printStackTrace(pw)
        stacktrace.text = sw.toString()
    }

    companion object {
        private val THROWABLE_EXTRA = "throwable"

        fun start(activity: Context, throwable: Throwable) {
            val intent = createIntent(activity, throwable)
            activity.startActivity(intent)
        }

        fun getThrowableKey(): String {
            return THROWABLE_EXTRA
        }

        fun createIntent(context: Context, throwable: Throwable): Intent {
            val intent = Intent(context, ErrorActivity::class.java)
            intent.putExtra(getThrowableKey(), throwable)
            return intent
        }
    }
}
