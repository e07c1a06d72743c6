/*
 * Checks that getIntPreference parses an int stored as a string and falls back to the default for
 * an unparsable or missing value.
 */
package app.settings

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceReaderTest {
    @Test
    fun numbersStoredAsStringsAreReadWithTheirDefault() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE)
        prefs.edit().putString("size", "7").putString("bad", "x").commit()
        // "7" parses to 7, while "x" and a missing key both give the default 3.
        assertEquals(7, prefs.getIntPreference("size", 3))
        assertEquals(3, prefs.getIntPreference("bad", 3))
        assertEquals(3, prefs.getIntPreference("missing", 3))
    }
}
