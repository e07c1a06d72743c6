package eu.belvilix.zpevnik.view

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChordKeyboardTest {

    @Test
    fun keysCommitChordsInOrder() {
        val ime = Robolectric.buildService(ChordKeyboard::class.java).create().get()
        val keyboard = (ime.onCreateInputView() as KeyboardView).keyboard
        val field = EditText(ime)
        ReflectionHelpers.setField(ime, "mStartedInputConnection", field.onCreateInputConnection(EditorInfo()))
        fun key(kb: Keyboard, label: String) = kb.keys.first { it.label == label }
        fun tap(code: Int) { ime.onPress(code); ime.onKey(code, intArrayOf(code)) }

        // a long press on C# opens the chord kinds; m7 there writes the chord
        val cis = key(keyboard, "C#")
        ime.onPress(cis.codes[0])
        tap(key(Keyboard(ime, cis.popupResId), "m7").codes[0])
        tap(key(keyboard, "Fb").codes[0])
        tap(key(keyboard, "R:").codes[0])

        assertEquals("[C#m7][Fb]R:\n", field.text.toString())
    }
}
