/*
 * Pairs a root tone with a scale type, builds its tones once on first use, and tests chords by
 * subtracting those tones.
 */
package eu.belvilix.zpevnik.music

import eu.belvilix.zpevnik.util.Tone

data class Scale(val tone: Tone, val type: ScaleType) {

    val tones by lazy {
        type.intervals.toTones(tone)
    }

    fun contains(chord: Chord) = (chord.tones - tones.toList()).isEmpty()

    fun unsharedTones(chord: Chord) = (chord.tones - tones.toList()).size

}
