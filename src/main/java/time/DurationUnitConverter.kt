package time

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

private val DurationUnit.timeUnit get() = toTimeUnit()

object DurationUnitConverter {

    /** Converts the given value from the source unit to the target unit. */
    public fun convertBetweenUnits(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long = targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
    /**
     * TimeUnit.convert truncates toward zero and saturates at Long.MIN_VALUE or Long.MAX_VALUE on
     * overflow.
     */
    public fun convertBetweenUnitsClamped(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long = targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
}
