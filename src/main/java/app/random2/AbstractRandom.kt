/*
 * Implements the three RandomSource draws by passing each one to the java.util.Random that a
 * subclass returns from getRandom().
 */
package app.random2

import java.util.Random

abstract class AbstractRandom : RandomSource() {
    override fun nextFloat2(): Float {
        return getRandom().nextFloat()
    }

    override fun nextInt2(): Int {
        return getRandom().nextInt()
    }

    override fun nextInt2(int: Int): Int {
        return getRandom().nextInt(int)
    }

    abstract fun getRandom(): Random
}
