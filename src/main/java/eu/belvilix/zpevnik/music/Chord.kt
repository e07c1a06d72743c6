package eu.belvilix.zpevnik.music

import eu.belvilix.zpevnik.util.Tone

/**
 * A chord as the key detection sees it: its root [tone] and the [tones] it sounds.
 */
data class Chord(val tone: Tone, val tones: List<Tone>) {
    companion object {
        private val NAME = "([A-H])(#|is|b|es|s(?!us))?(maj|mol|mi|m|dim|aug)?(7)?".toRegex()
        private val LETTERS = mapOf('C' to 0, 'D' to 2, 'E' to 4, 'F' to 5, 'G' to 7, 'A' to 9, 'B' to 10, 'H' to 11)

        /** "Ami7" gives A with A, C, E, G (B is the Czech B flat); null for no chord such as "Ref" */
        fun parse(name: String): Chord? {
            val m = NAME.matchAt(name, 0) ?: return null
            val (letter, mod, quality, seventh) = m.destructured
            val root = LETTERS.getValue(letter[0]) + when (mod) { "#", "is" -> 1; "" -> 0; else -> -1 }
            val steps = when (quality) { "mol", "mi", "m" -> listOf(0, 3, 7); "dim" -> listOf(0, 3, 6); "aug" -> listOf(0, 4, 8); else -> listOf(0, 4, 7) } +
                (if (seventh.isEmpty()) emptyList() else listOf(if (quality == "maj") 11 else 10))
            return Chord(Tone.fromIndex(root), steps.map { Tone.fromIndex(root + it) })
        }
    }
}
