package app.random3

import app.random2.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Implementation using [ThreadLocalRandom] to produce random numbers.
 */
internal class ThreadLocalRandomSource() : AbstractRandom() {
    /**
     * Fetched on every access, so each calling thread uses its own generator.
     */
    override fun getRandom(): Random = ThreadLocalRandom.current()
}
