/*
 * Hands out reusable slots from a growable array, guarded by the pool's own monitor. allocate
 * grows the array when it is full and scans for a slot whose tryAllocate succeeds; free releases
 * the slot and resumes the continuations it returns.
 */
package dalvelin

abstract class SlotPool<S : Slot<*>> {
	protected var slots: Array<S?>? = null
		private set
	protected var allocatedCount = 0
		private set
	/**
	 * Holds where the next allocate starts its scan; it is reset to 0 when the pool empties.
	 */
	private var nextIndex = 0

	protected abstract fun createSlot(): S
	protected abstract fun createSlotArray(size: Int): Array<S?>

	@Suppress("UNCHECKED_CAST")
	protected fun allocate(): S = synchronized(this) {
		var array = slots
		if (array == null) {
			array = createSlotArray(2)
			slots = array
		} else if (allocatedCount >= array.size) {
			// All slots are taken, so the array doubles in size
			array = array.copyOf(array.size * 2)
			slots = array
		}
		// Search for a free slot, starting where the previous search stopped
		var index = nextIndex
		var slot: S
		// The scan wraps around, so with size 4 and nextIndex 3 it checks 3, then 0, 1 and onward,
		// stopping at the first slot that accepts this pool.
		do {
			slot = array[index] ?: createSlot().also { array[index] = it }
			if (++index >= array.size) index = 0
		} while (!(slot as Slot<SlotPool<S>>).tryAllocate(this))
		nextIndex = index
		allocatedCount++
		slot
	}

	@Suppress("UNCHECKED_CAST")
	protected fun free(slot: S) {
		val disposers = synchronized(this) {
			allocatedCount--
			if (allocatedCount == 0) {
				nextIndex = 0
			}
			(slot as Slot<SlotPool<S>>).freeSlot(this)
		}
		// These continuations are resumed outside the synchronized block, so their code does not
		// run while the pool's monitor is held.
		for (d in disposers) {
			d?.resumeWith(Result.success(Unit))
		}
	}
}
