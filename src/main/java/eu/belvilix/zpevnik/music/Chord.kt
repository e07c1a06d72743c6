package eu.belvilix.zpevnik.music

import eu.belvilix.zpevnik.util.Tone

/**
 * A chord as the key detection sees it: its root [tone] and the [tones] it sounds.
 */
data class Chord(val tone: Tone, val tones: List<Tone>)
