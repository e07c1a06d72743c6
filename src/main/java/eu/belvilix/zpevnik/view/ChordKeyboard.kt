/*
 * Provides a soft keyboard input method for typing song text with chords. onCreateInputView
 * inflates a KeyboardView with the chord_kb layout and registers this service as its listener, so
 * key events arrive through onPress and then onKey. onPress remembers the last chord key in
 * pressedCode, and a later popup suffix key is combined with that chord. onKey writes chords in
 * square brackets, fixed section labels for the 4000-range codes, and any other code as a raw
 * character through the current InputConnection.
 */
package eu.belvilix.zpevnik.view

import android.content.Context
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.util.Tone
import java.util.HashMap

class ChordKeyboard : InputMethodService(), KeyboardView.OnKeyboardActionListener {

    private var kv: KeyboardView? = null
    private var keyboard: Keyboard? = null

    private var caps = false

    /**
     * Last chord key code seen by onPress; it stays -1 until a chord key is pressed. Both chord
     * and popup branches of onKey read this value rather than their own code.
     */
    private var pressedCode = -1

    override fun onCreateInputView(): View {
        val layout = layoutInflater.inflate(R.layout.cs_keyboard, null)
        // The cast requires the root view of cs_keyboard to be a KeyboardView.
        kv = layout as KeyboardView
        keyboard = Keyboard(this, R.xml.chord_kb)
        kv!!.keyboard = keyboard
        kv!!.setOnKeyboardActionListener(this)
        return kv!!
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        val ic = currentInputConnection
        // Popup keys need an earlier chord press: while pressedCode is still -1, chordFromCode
        // throws. Example: after a chord key, code 5002 writes the root followed by "m7".
        if (isPopupCode(primaryCode)) {
            val chordFromCode = "" + chordFromCode(this.pressedCode)
            writeChord(chordFromCode + suffixFromCode(primaryCode))
        } else if (isChordCode(primaryCode)) {
            val chordFromCode = "" + chordFromCode(this.pressedCode)
            writeChord(chordFromCode)
        } else {
            when (primaryCode) {
                // backspace
                8 -> ic.deleteSurroundingText(1, 0)
                // enter
                13 -> write(ic, "\n")
                // Codes 4001 to 4014 commit the label text shown, each ending in a newline, while
                // 6001 opens the system input method picker.
                4001 -> write("R:\n")
                6001 -> showPicker()
                4003 -> write("B:\n")
                4004 -> write("Solo:\n")
                4005 -> write("Intro:\n")
                4006 -> write("Rec:\n")
                4007 -> write("Outro:\n")
                4008 -> write("Intermezzo:\n")
                4010 -> write("1.\n")
                4011 -> write("2.\n")
                4012 -> write("3.\n")
                4013 -> write("4.\n")
                4014 -> write("5.\n")
                else -> {
                    // Unlisted codes are committed as the character with that code; letters are
                    // upper-cased only while caps is true.
                    var code = primaryCode.toChar()
                    if (Character.isLetter(code) && caps) {
                        code = Character.toUpperCase(code)
                    }
                    ic.commitText(code.toString(), 1)
                }
            }
        }
    }

    // Popup key codes mapped to the chord suffixes they append
    private val codesToSuffixes = HashMap<Int, String>()

    /**
     * Must stay below the codesToSuffixes declaration, since initializers run in class-body order.
     */
    init {
        codesToSuffixes.put(5001, "m")
        codesToSuffixes.put(5002, "m7")
        codesToSuffixes.put(5003, "7")
        codesToSuffixes.put(5004, "maj7")
        codesToSuffixes.put(5005, "9")
        codesToSuffixes.put(5006, "sus2")
        codesToSuffixes.put(5007, "sus4")
        codesToSuffixes.put(5008, "+")
        codesToSuffixes.put(5009, "dim")
        codesToSuffixes.put(5010, "aug")
        codesToSuffixes.put(5011, "6")
        codesToSuffixes.put(5012, "add2")
        codesToSuffixes.put(5013, "add9")
    }

    private fun showPicker() {
        val imeManager = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imeManager.showInputMethodPicker()
    }

    private fun suffixFromCode(primaryCode: Int): String {
        return codesToSuffixes[primaryCode]!!
    }

    private fun chordFromCode(primaryCode: Int): String {
        when {
            // flat chord keys
            primaryCode in 1000..1020
            -> {
                // Flat keys sit 2 above their tone index (code 1003 gives index 1); names coming
                // out as "E" or "H" become "Fb" and "Cb".
                val tone = Tone.fromIndex(primaryCode - 1000 - 2)
                var toneToText = tone.getValue(Tone.CountryCategory.EASTERN, Tone.ModificationAbbreviation.FLAT)
                if ("E" == toneToText) {
                    toneToText = "Fb"
                }
                if ("H" == toneToText) {
                    toneToText = "Cb"
                }
                return toneToText
            }
            // sharp chord keys
            primaryCode in 2000..2020
            -> {
                // Sharp keys sit 1 above their tone index, so code 2001 gives index 0.
                val tone = Tone.fromIndex(primaryCode - 2000 - 1)
                return tone.getValue(Tone.CountryCategory.EASTERN, Tone.ModificationAbbreviation.SHARP)
            }
            // natural chord keys
            primaryCode in 3000..3020
            -> {
                // Natural keys map directly (code 3005 gives index 5), with "F" and "C" rewritten
                // to "E#" and "H#".
                val tone = Tone.fromIndex(primaryCode - 3000)
                var toneToText = tone.getValue(Tone.CountryCategory.EASTERN, Tone.ModificationAbbreviation.SHARP)
                if ("F" == toneToText) {
                    toneToText = "E#"
                }
                if ("C" == toneToText) {
                    toneToText = "H#"
                }
                return toneToText
            }
            else
            -> {
                throw IllegalArgumentException("Not chord code: " + primaryCode)
            }
        }
    }

    private fun write(string: String) {
        val ic = currentInputConnection
        // newCursorPosition 1 leaves the cursor right after the committed text.
        ic.commitText(string, 1)
    }

    private fun write(ic: InputConnection, string: String) {
        ic.commitText(string, string.length)
    }

    private fun isChordCode(primaryCode: Int): Boolean {
        return primaryCode in 1000..1020 || primaryCode in 2000..2020 ||
                primaryCode in 3000..3020
    }

    private fun isPopupCode(primaryCode: Int): Boolean {
        return primaryCode in 5000..5020
    }

    private fun writeChord(chordString: String) {
        write("[$chordString]")
    }

    override fun onPress(primaryCode: Int) {
        // Other keys leave pressedCode unchanged, so several suffix presses reuse the same chord.
        if (isChordCode(primaryCode)) {
            this.pressedCode = primaryCode
        }
    }

    override fun onRelease(primaryCode: Int) {
    }

    override fun onText(text: CharSequence) {

    }

    override fun swipeLeft() {

    }

    override fun swipeRight() {

    }

    override fun swipeDown() {

    }

    override fun swipeUp() {

    }
}
