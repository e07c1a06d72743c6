/*
 * Guesses a song's key by scoring each tone, paired with each given scale type, against the chords
 * found in bracketed text. parseSections gathers the parseable chords into a single section.
 * rankScales sums ScaleRanking.rank over all chords for each scale and keeps totals at or above
 * the threshold. It orders the kept scales with ItemOrderComparator, using the first and last
 * chord. toParsedSong formats the text, runs these steps and returns the top result.
 */
package app.settings

import eu.belvilix.zpevnik.music.Chord as Key
import eu.belvilix.zpevnik.music.Scale
import eu.belvilix.zpevnik.music.ScaleRanking
import eu.belvilix.zpevnik.music.ScaleType
import eu.belvilix.zpevnik.util.Section
import eu.belvilix.zpevnik.util.Tone as MusicKey
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.text.SongDisplaySettings

class KeyDetector(private val sections: Array<Section>, scaleTypes: Array<ScaleType>, private val threshold: Double) {

    companion object {
        /** a bracket chord of the formatted text */
        private val NoteRegex = "\\[([^\\]]*)]".toRegex()

        fun parseSections(text: String): Array<Section> {
            val keys = NoteRegex.findAll(text)
                    .mapNotNull { it -> Key.parse(it.groupValues[1]) }
                    .toList().toTypedArray()
            return arrayOf(Section(keys))
        }
    }

    private val keys: List<Key> = sections.flatMap { section -> section.chords.toList() }
    private val sortedKeys: List<Key> = keys.sortedBy { it.tone }
    private val keyIndex: Map<Key, Int> = keys.groupingBy { it }.eachCount()
    /**
     * first() throws on empty sections or chords, so at least one chord is required; toParsedSong
     * checks this before constructing.
     */
    private val firstKey: Key = sections.first().chords.first()
    private val lastKey: Key = sections.last().chords.last()

    private val scaleCombinations = scaleTypes.flatMap { type -> MusicKey.values().map { Scale(it, type) } }

    fun rankScales(): List<KeyDetectorScaleResult> {
        val results = scaleCombinations.map { scale ->
            KeyDetectorScaleResult(scale, keys.map { ScaleRanking.rank(it, scale) }.sum())
        }
        // The rank is a raw sum over chords, compared directly with the threshold.
        val filtered = results.filter { it.rank >= threshold }
        return filtered.sortedWith(ItemOrderComparator(firstKey, lastKey))
    }
}

// Key detection of a song's text; it stays here with the detector, so that the other song helpers build without it.
// Null when the text has no chords or no scale reaches the threshold.
fun Song.toParsedSong(threshold: Double = 0.95, settings: SongDisplaySettings): KeyDetectorScaleResult? {
    val input = SongTextFormatter.format(text, settings)
    val lines = KeyDetector.parseSections(input)
    if (lines.first().chords.isEmpty()) return null
    val scales: Array<ScaleType> = ScaleType.MAJOR_AND_MINOR
    val scaleResults = KeyDetector(lines, scales, threshold = threshold).rankScales()
    return scaleResults.firstOrNull()
}
