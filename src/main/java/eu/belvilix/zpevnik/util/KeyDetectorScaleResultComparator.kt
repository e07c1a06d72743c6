package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.music.Chord

/**
 * Sorts by rank descending, truncated to hundredths: ranks 0.505 and 0.500 give (50.0 -
 * 50.5).toInt() = 0, so they tie.
 */
class KeyDetectorScaleResultComparator(
        val first: Chord,
        val last: Chord
) : Comparator<KeyDetectorScaleResult> {
    // On equal rank, a scale whose tone matches the first or last chord goes first
    override fun compare(
            a: KeyDetectorScaleResult,
            b: KeyDetectorScaleResult
    ): Int = if (
            a.rank == b.rank && (a.scale.tone == first.tone || a.scale.tone == last.tone)
    ) {
        -1
    } else {
        (b.rank * 100 - a.rank * 100).toInt()
    }
}
