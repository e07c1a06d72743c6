/*
 * Wraps an array of chords as one section value.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.music.Chord

data class Section(
        val chords: Array<Chord>
) {
}
