package app.settings

import music.Key
import music.Scale
import music.ScaleRanking
import music.ScaleType
import app.music.Scale as AppScale
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.text.SongDisplaySettings

/**
 * sections and its first and last sections must be non-empty, or first()/last() throw during
 * construction.
 */
class KeyDetector(private val sections: Array<Section>, scaleTypes: Array<ScaleType>, private val threshold: Double) {

    companion object {

        fun parseSections(text: String): Array<Section> {
            // Every match goes into one single section.
            val keys = NoteRegex.pattern().findAll(text)
                    .map { it -> Key.parse(it) }
                    .toList().toTypedArray()
            return arrayOf(Section(keys))
        }
    }

    private val keys: List<Key> = sections.flatMap { section -> section.keys.toList() }
    private val sortedKeys: List<Key> = keys.sorted()
    private val keyIndex: Map<Key, Int> = keys.groupingBy { it }.eachCount()
    private val firstKey: Key = sections.first().keys.first()
    private val lastKey: Key = sections.last().keys.last()

    /**
     * Every MusicKey root is paired with every given scale type.
     */
    private val scaleCombinations = scaleTypes.flatMap { type -> MusicKey.values().map { Scale(it, type) } }

    fun rankScales(): List<KeyDetectorScaleResult> {
        val results = scaleCombinations.map { scale ->
            KeyDetectorScaleResult(scale, keys.map { ScaleRanking.rank(it, scale) }.sum())
        }
        // The threshold is inclusive. Survivors are ordered using the first and last key.
        val filtered = results.filter { it.rank >= threshold }
        return filtered.sortedWith(ItemOrderComparator(firstKey, lastKey))
    }
}

// Key detection of a song's text; it stays here with the detector, so that the other song helpers build without it.
fun Song.toParsedSong(threshold: Double = 0.95, settings: SongDisplaySettings): KeyDetectorScaleResult {
    val input = SongTextFormatter.format(
        text,
        settings.interval,
        settings.countryCategory,
        settings.modificationAbbreviation
    )
    val lines = KeyDetector.Companion.parse(input)
    val scales: Array<AppScale> = AppScale.Companion.all()
    val scaleResults = KeyDetector(lines, scales, threshold = threshold).rankScales()
    return scaleResults.first()
}
