/*
 * Wraps any step into 0..11, negatives included, and returns the BasicInterval with that step, so
 * -1 gives 11.
 */
package eu.belvilix.zpevnik.music

interface Interval {

    val step: Int

    companion object {
        fun of(step: Int): Interval {
            val stepCorrected =
               (((step % 12) + 12) % 12)

            return BasicInterval.values()
                .first { it.step == stepCorrected }
        }
    }
}
