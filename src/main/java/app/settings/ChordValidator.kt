package app.settings

/**
 * Chords in song text: bracket chords "[Ami]" inside the lyrics, and plain chord lines written
 * above the lyrics ("Ami   C"), which [normalize] turns into bracket chords.
 */
object ChordValidator {
    /** root A..H with # or b (Czech is/es/s), a quality such as mi, m7, maj7, sus4, add9, dim, and an optional bass */
    private const val CHORD = "[A-H](?:#|b|is|es|s)?(?:maj|mol|mi|m|dim|aug|sus|add|[0-9+\\-()]|/[0-9])*(?:/[A-H](?:#|b|is|es|s)?)?"
    private val CHORD_REGEX = CHORD.toRegex()
    private val BRACKET_CHORD = "\\[$CHORD]".toRegex()
    private val BRACKET = "\\[([^\\]]*)]".toRegex()
    private val TOKEN = "[^\\s|]+".toRegex()

    fun isChord(token: String) = CHORD_REGEX.matches(token)

    /** true for a non-blank line of chords only ("|" bar lines allowed) */
    fun isChordLine(line: String): Boolean {
        val tokens = TOKEN.findAll(line).map { it.value }.toList()
        return tokens.isNotEmpty() && tokens.all { isChord(it) }
    }

    fun containsChords(text: String) = BRACKET_CHORD.containsMatchIn(text)

    fun containsChordLines(text: String) = text.lines().any { isChordLine(it) }

    /** bracket contents that are no chord, e.g. "[Ref]" */
    fun findInvalidChords(text: String): Array<String> =
        BRACKET.findAll(text).map { it.groupValues[1] }.filterNot { isChord(it) }.toList().toTypedArray()

    /**
     * A chord line above a lyrics line is merged into it, each chord at its column; a chord line
     * with no lyrics below gets its chords bracketed in place.
     */
    fun normalize(text: String): String {
        val lines = text.lines()
        val result = ArrayList<String>(lines.size)
        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            val next = lines.getOrNull(i + 1)
            if (!isChordLine(line)) {
                result.add(line)
            } else if (next != null && next.isNotBlank() && !isChordLine(next)) {
                result.add(merge(line, next))
                i++
            } else {
                result.add(TOKEN.replace(line) { if (isChord(it.value)) "[${it.value}]" else it.value })
            }
            i++
        }
        return result.joinToString("\n")
    }

    private fun merge(chords: String, lyrics: String): String {
        val merged = StringBuilder(lyrics.padEnd(chords.length))
        // From the right, so the columns of the chords to the left stay valid.
        TOKEN.findAll(chords).filter { isChord(it.value) }.toList().asReversed().forEach {
            merged.insert(it.range.first, "[${it.value}]")
        }
        return merged.toString().trimEnd()
    }
}
