/*
 * Declares a slot, bound to a pool, that is claimed and released and returns continuations on
 * release.
 */
package dalvelin

import kotlin.coroutines.Continuation

abstract class Slot<F : Any> {
    abstract fun tryAllocate(pool: F): Boolean

    abstract fun freeSlot(pool: F): Array<Continuation<Unit>?>
}
