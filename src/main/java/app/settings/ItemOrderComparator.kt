package app.settings

import eu.belvilix.zpevnik.music.Chord

/**
 * Orders results by rank, highest first. When both results have the same rank, a scale on the
 * root of the [first] or [last] chord is placed first.
 */
class ItemOrderComparator(private val first: Chord, private val last: Chord) :
    Comparator<KeyDetectorScaleResult> {
    private fun KeyDetectorScaleResult.onEdge() = scale.tone == first.tone || scale.tone == last.tone

    override fun compare(a: KeyDetectorScaleResult, b: KeyDetectorScaleResult): Int {
        // Truncates each rank to hundredths, so ranks within the same hundredth count as equal.
        val byRank = (b.rank * 100.0).toInt() - (a.rank * 100.0).toInt()
        return if (byRank == 0) b.onEdge().compareTo(a.onEdge()) else byRank
    }
}
