package app.settings

import eu.belvilix.zpevnik.music.Interval
import eu.belvilix.zpevnik.util.Tone

/**
 * Transposes the bracket chords of a song text ("[Ami]") and spells them in the chosen notation.
 */
object ChordTransposer {
    private val BRACKET = "\\[([^\\]]*)]".toRegex()
    private val ROOT = "([A-H])(#|b|is|es|s(?!us))?".toRegex()
    private val LETTERS = mapOf('C' to 0, 'D' to 2, 'E' to 4, 'F' to 5, 'G' to 7, 'A' to 9, 'H' to 11)

    fun transpose(text: String, interval: Interval, countryCategory: Tone.CountryCategory,
                  modificationAbbreviation: Tone.ModificationAbbreviation): String =
        BRACKET.replace(text) { match ->
            val chord = match.groupValues[1]
            if (!ChordValidator.isChord(chord)) match.value
            else "[" + transposeChord(chord, interval, countryCategory, modificationAbbreviation) + "]"
        }

    /** "Ami/C" up a fourth gives "Dmi/F"; the root and the bass move, the rest stays. */
    fun transposeChord(chord: String, interval: Interval, countryCategory: Tone.CountryCategory,
                       modificationAbbreviation: Tone.ModificationAbbreviation): String {
        val slash = chord.lastIndexOf('/')
        val hasBass = slash > 0 && ROOT.matchesAt(chord, slash + 1)
        val main = if (hasBass) chord.substring(0, slash) else chord
        val root = ROOT.matchAt(main, 0) ?: return chord
        val transposed = spell(root, interval, countryCategory, modificationAbbreviation) + main.substring(root.range.last + 1)
        if (!hasBass) return transposed
        val bass = ROOT.matchAt(chord, slash + 1)!!
        return transposed + "/" + spell(bass, interval, countryCategory, modificationAbbreviation) + chord.substring(bass.range.last + 1)
    }

    private fun spell(root: MatchResult, interval: Interval, countryCategory: Tone.CountryCategory,
                      modificationAbbreviation: Tone.ModificationAbbreviation): String {
        val letter = root.groupValues[1][0]
        // B is B flat in the eastern (Czech) notation, B natural in the western one.
        val base = if (letter == 'B') (if (countryCategory == Tone.CountryCategory.EASTERN) 10 else 11) else LETTERS.getValue(letter)
        val modifier = when (root.groupValues[2]) { "#", "is" -> 1; "b", "es", "s" -> -1; else -> 0 }
        return Tone.fromIndex(base + modifier + interval.step).getValue(countryCategory, modificationAbbreviation)
    }
}
