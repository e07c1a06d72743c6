package eu.belvilix.zpevnik.music

import eu.belvilix.zpevnik.util.Tone

enum class ScaleType(vararg steps: Int) : IntervalGroup {
    /** major (dur) */
    IONIAN(0, 2, 4, 5, 7, 9, 11),
    /** natural minor (moll) */
    AEOLIAN(0, 2, 3, 5, 7, 8, 10);

    override val intervals: Array<Interval> = steps.map { Interval.of(it) }.toTypedArray()

    companion object {
        val MAJOR_AND_MINOR = arrayOf(IONIAN, AEOLIAN)
    }
}

/**
 * The tones reached from [root] by each interval, e.g. IONIAN from D gives D, E, F#, G, A, H, C#.
 */
fun Array<Interval>.toTones(root: Tone): Array<Tone> = map { Tone.fromIndex(root.index + it.step) }.toTypedArray()
