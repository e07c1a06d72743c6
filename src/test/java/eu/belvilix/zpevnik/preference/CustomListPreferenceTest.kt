/*
 * Verifies that the list preference's dialog checks the stored value by its row among the entries
 * actually shown, not by its index in the full list. The protected onPrepareDialogBuilder is
 * reached through reflection to fill a builder, and the dialog is then shown to read its checked
 * row.
 */
package eu.belvilix.zpevnik.preference

import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomListPreferenceTest {
    @Test
    fun checksTheStoredValueAmongTheShownEntries() {
        val context = RuntimeEnvironment.getApplication()
        val pref = CustomListPreference(context)
        pref.entries = arrayOf("a", "b", "c", "d")
        pref.entryValues = arrayOf("a", "b", "c", "d")
        pref.value = "d"
        val builder = AlertDialog.Builder(context)
        // Fills the builder as the preference would before showing its own dialog.
        onPrepare.invoke(pref, builder)
        val dialog = builder.create().apply { show() }
        // the free edition shows c, d: d is the second row
        assertEquals(1, dialog.listView.checkedItemPosition)
    }

    /**
     * getDeclaredMethod finds the method on this class even though it is not public, and
     * isAccessible lets it be invoked from the test.
     */
    private val onPrepare = CustomListPreference::class.java
        .getDeclaredMethod("onPrepareDialogBuilder", AlertDialog.Builder::class.java).apply { isAccessible = true }
}
