package app.settings

/**
 * Removals on a song text with bracket chords ("[Ami]text").
 */
object SongTextFilter {
    private val BRACKET_CHORD = "\\[[^\\]]*]".toRegex()

    /** keeps only the chords: lines without chords go, the text around the chords is dropped */
    fun removeText(text: String): String =
        text.lines().filter { BRACKET_CHORD.containsMatchIn(it) || it.startsWith("#") }.joinToString("\n") { line ->
            if (line.startsWith("#")) line else BRACKET_CHORD.findAll(line).joinToString(" ") { it.value }
        }

    /** a line whose chord sequence equals the one of the previous line with chords loses its chords */
    fun removeIdenticalSequences(text: String): String {
        var last: List<String>? = null
        return text.lines().joinToString("\n") { line ->
            val chords = BRACKET_CHORD.findAll(line).map { it.value }.toList()
            when {
                chords.isEmpty() -> line
                chords == last -> BRACKET_CHORD.replace(line, "")
                else -> { last = chords; line }
            }
        }
    }

    fun removeChords(text: String): String = BRACKET_CHORD.replace(text, "")
}
