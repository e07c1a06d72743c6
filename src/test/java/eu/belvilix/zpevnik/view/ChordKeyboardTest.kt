/*
 * Drives the chord input method without a real input binding. The first test gives the service the
 * input connection of a plain EditText and taps keys through onPress and onKey, including a key
 * from a popup keyboard, then reads the text that was committed. The second test puts the keyboard
 * view into an activity window and touches a key, then reads the preview label from a private
 * field.
 */
package eu.belvilix.zpevnik.view

import android.app.Activity
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ChordKeyboardTest {

    @Test
    fun keysCommitChordsInOrder() {
        val ime = Robolectric.buildService(ChordKeyboard::class.java).create().get()
        val keyboard = (ime.onCreateInputView() as KeyboardView).keyboard
        val field = EditText(ime)
        // The service only commits text through its started input connection, so this field's
        // connection is set by reflection and every tap lands in the field.
        ReflectionHelpers.setField(ime, "mStartedInputConnection", field.onCreateInputConnection(EditorInfo()))
        fun key(kb: Keyboard, label: String) = kb.keys.first { it.label == label }
        // Sends a press and then the key, in the order a key view reports them.
        fun tap(code: Int) { ime.onPress(code); ime.onKey(code, intArrayOf(code)) }

        // a long press on C# opens the chord kinds; m7 there writes the chord
        val cis = key(keyboard, "C#")
        ime.onPress(cis.codes[0])
        // The popup keyboard is built from C#'s popupResId; its m7 key completes the chord begun
        // by the long press.
        tap(key(Keyboard(ime, cis.popupResId), "m7").codes[0])
        tap(key(keyboard, "Fb").codes[0])
        tap(key(keyboard, "R:").codes[0])

        // m7 writes [C#m7], Fb writes [Fb], and R: writes the label followed by a line break.
        assertEquals("[C#m7][Fb]R:\n", field.text.toString())
    }

    @Test
    fun touchingAKeyShowsItsPreview() {
        val ime = Robolectric.buildService(ChordKeyboard::class.java).create().get()
        val view = ime.onCreateInputView() as KeyboardView
        // shown in an activity's window (Robolectric makes no window for the input method)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        val key = view.keyboard.keys.first { it.label == "C#" }
        val now = SystemClock.uptimeMillis()
        // Touches the middle of the key, so the hit test cannot land on a neighbouring key.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.x + key.width / 2f, key.y + key.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The preview label lives in KeyboardView's private mPreviewText field, so it is read by
        // reflection.
        assertEquals("C#", ReflectionHelpers.getField<TextView>(view, "mPreviewText").text.toString())
    }
}
