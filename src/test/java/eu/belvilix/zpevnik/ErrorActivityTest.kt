/*
 * Checks that ErrorActivity, started with an intent built from an exception, shows that
 * exception's stack trace.
 */
package eu.belvilix.zpevnik

import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ErrorActivityTest {
    @Test
    fun showsTheStackTraceOfTheError() {
        val intent = ErrorActivity.createIntent(RuntimeEnvironment.getApplication(), IllegalStateException("boom"))
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        val text = activity.findViewById<TextView>(R.id.stacktrace).text.toString()
        // The trace starts with the exception's class and message, as Throwable.toString gives
        // them.
        assertTrue(text.startsWith("java.lang.IllegalStateException: boom"))
    }
}
