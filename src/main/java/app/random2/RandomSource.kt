/*
 * Declares the float and int draws that every random source supplies. The companion object is
 * itself such a source, and forwards each draw to one shared ThreadLocalRandomSource.
 */
package app.random2

import app.random3.ThreadLocalRandomSource
import java.io.Serializable

abstract class RandomSource {
    abstract fun nextFloat2(): Float
    abstract fun nextInt2(): Int
    abstract fun nextInt2(int: Int): Int

    companion object DefaultRandom : RandomSource(), Serializable {
        /**
         * Created once when the companion initializes; getShared hands this same instance to every
         * caller.
         */
        private val IMPLEMENTATION: RandomSource = ThreadLocalRandomSource()
        fun getShared(): RandomSource {
            return IMPLEMENTATION
        }

        override fun nextFloat2(): Float {
            return getShared().nextFloat2()
        }

        override fun nextInt2(): Int {
            return getShared().nextInt2()
        }

        override fun nextInt2(int: Int): Int {
            return getShared().nextInt2(int)
        }

    }
}
