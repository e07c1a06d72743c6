/*
 * Gives AbstractRandom whatever Random its own Storage returns on each call.
 */
package app.random2

import java.util.Random

class ThreadLocalRandomSource() : AbstractRandom() {
    private val storage: Storage<Random> = Storage()
    override fun getRandom(): Random {
        return storage.get()
    }
}
