package app.settings

import app.music.ScaleKind

/**
 * Orders results by rank, highest first. When both results have the same rank and the left
 * one's scale is [first] or [last], the left one is placed first.
 */
class ItemOrderComparator(private val first: ScaleKind, private val last: ScaleKind) :
    Comparator<KeyDetectorScaleResult> {
    override fun compare(a: KeyDetectorScaleResult, b: KeyDetectorScaleResult): Int {
        // Scales the rank gap by 100 and truncates toward zero, so gaps below 0.01 count as equal
        // ranks.
        return if (a.rank == b.rank && (a.scale.id == first.id || a.scale.id == last.id) ) -1 else (b.rank * 100.0 - a.rank * 100.0).toInt()
    }
}
