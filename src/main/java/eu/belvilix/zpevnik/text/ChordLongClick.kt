/*
 * On long press, shows a single-choice dialog of the chord transposed by each step from -6 to +6,
 * named with the tone and accidental style stored in default shared preferences. A subclass
 * supplies the click listener, which receives the ChordInfo list in the same order as the dialog
 * rows, so a row index picks its step and chord.
 */
package eu.belvilix.zpevnik.text

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.text.TextPaint
import android.view.View
import eu.belvilix.zpevnik.R
import app.settings.ChordTransposer
import app.settings.LinkSpan
import eu.belvilix.zpevnik.music.Interval
import eu.belvilix.zpevnik.util.Tone as MusicKey

internal abstract class ChordLongClick(private val context: Context, private val chord: String, private val currentStep: Int) : LinkSpan() {

    override fun onLongClick(widget: View) {
        displayDialog()
    }

    fun displayDialog() {
        val tmp: MutableList<String> = ArrayList()
        val chords: MutableList<ChordInfo> = ArrayList()
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing setting falls back to EASTERN, but a stored name that matches no constant
        // makes valueOf throw.
        val toneType = MusicKey.CountryCategory.valueOf(prefs.getString("zpevnik_tone_type", MusicKey.CountryCategory.EASTERN.name) ?: MusicKey.CountryCategory.EASTERN.name)
        val halfToneType = MusicKey.ModificationAbbreviation.valueOf(prefs.getString("zpevnik_half_tone_type", MusicKey.ModificationAbbreviation.SHARP.name) ?: MusicKey.ModificationAbbreviation.SHARP.name)
        // index of the untransposed chord in the list
        var selectedChord = 6

        // Steps -6..-1 fill rows 0..5, so the unchanged chord lands at row 6 and steps 1..6 at
        // rows 7..12, thirteen rows in all.
        for (i in -6 until 0) {
            val transposedChord = ChordTransposer.transposeChord(chord, Interval.of(i), toneType, halfToneType)
            // A step that brings currentStep back to a multiple of the key count is labelled as
            // the original key; for example, with currentStep 3, step -3 gives 0 and is marked.
            if ((currentStep + i) % MusicKey.values().size == 0) {
                tmp.add(context.getString(R.string.transpose_chord_original, transposedChord, i.toString() + ""))
            } else {
                tmp.add(context.getString(R.string.transpose_chord, transposedChord, i.toString() + ""))
            }

            val info = ChordInfo()
            info.step = i
            info.chord = transposedChord
            chords.add(info)
        }

        val info = ChordInfo()
        info.step = 0
        info.chord = chord
        // The untransposed row reuses the chord as given, without calling the transposer.
        tmp.add(context.getString(R.string.transpose_chord, chord, "+0"))
        chords.add(info)

        for (i in 1 until 7) {
            val transposedChord = ChordTransposer.transposeChord(chord, Interval.of(i), toneType, halfToneType)
            if ((currentStep + i) % MusicKey.values().size == 0) {
                tmp.add(context.getString(R.string.transpose_chord_original, transposedChord, i.toString() + ""))
            } else {
                tmp.add(context.getString(R.string.transpose_chord, transposedChord, i.toString() + ""))
            }

            val nfo = ChordInfo()
            nfo.step = i
            nfo.chord = transposedChord
            chords.add(nfo)
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.transpose_title, chord))
        // Preselects row 6, the untransposed chord.
        builder.setSingleChoiceItems(tmp.toTypedArray(), selectedChord, getOnClickListener(chords))
        builder.show()
    }

    abstract fun getOnClickListener(transposedChords: List<ChordInfo>): DialogInterface.OnClickListener

    /**
     * Links are drawn in the link colour without an underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
