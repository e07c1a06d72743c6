package eu.belvilix.zpevnik.music

/**
 * How well one chord fits a scale; KeyDetector sums it over a song's chords.
 */
object ScaleRanking {
    /**
     * The share of the chord's tones that lie in the scale, e.g. 1.0 for Dmi in A minor and 2/3 for E.
     */
    fun rank(chord: Chord, scale: Scale): Double = 1.0 - scale.unsharedTones(chord).toDouble() / chord.tones.size
}
