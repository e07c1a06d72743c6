package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.music.Chord

/**
 * Sorts by rank descending, truncated to hundredths: ranks 0.505 and 0.500 both give
 * (rank * 100).toInt() = 50, so they tie.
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
            (a.rank * 100).toInt() == (b.rank * 100).toInt()
    ) {
        matches(b).compareTo(matches(a))
    } else {
        (b.rank * 100).toInt() - (a.rank * 100).toInt()
    }

    private fun matches(r: KeyDetectorScaleResult): Boolean =
            r.scale.tone == first.tone || r.scale.tone == last.tone
}
