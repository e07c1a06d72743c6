package app.settings

import music.Key
import music.Scale
import music.ScaleRanking
import music.ScaleType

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
