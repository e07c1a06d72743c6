package eu.belvilix.zpevnik.music

/**
 * The intervals within one octave, by semitone count.
 */
enum class BasicInterval(override val step: Int) : Interval {
    UNISON(0), MINOR_SECOND(1), MAJOR_SECOND(2), MINOR_THIRD(3), MAJOR_THIRD(4), FOURTH(5), TRITONE(6),
    FIFTH(7), MINOR_SIXTH(8), MAJOR_SIXTH(9), MINOR_SEVENTH(10), MAJOR_SEVENTH(11)
}
