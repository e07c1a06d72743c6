/*
 * Wraps a millisecond count held as a Double behind a private constructor, so values come only
 * from fromMillis, hours or minutes; it supports ordering, addition and sign operators.
 */
package time2

import util.formatNumber
import java.io.Serializable

@JvmInline
value class Duration private constructor(private val millis: Double): Comparable<Duration>, Serializable {
	override fun compareTo(other: Duration): Int = millis.compareTo(other.millis)
	override fun toString(): String = millis.formatNumber() + "ms"

	operator fun plus(other: Duration): Duration = Duration(millis + other.millis)
	operator fun unaryMinus(): Duration = Duration(-millis)
	operator fun unaryPlus(): Duration = Duration(millis)

	companion object {
		// A zero input returns the shared ZERO instance; hours(-7.0) gives -25,200,000 ms.
		fun fromMillis(millis: Double): Duration = if (millis == 0.0) zero else Duration(millis)
		fun hours(hours: Double): Duration = fromMillis(hours * 3600000)
		fun minutes(minutes: Double): Duration = fromMillis(minutes * 60000)

		private val ZERO = Duration(0.0)
		val zero: Duration get() = ZERO

		private val NAN = Duration(Double.NaN)

		private val timeUnitSteps: List<Int> = listOf(60, 60, 24)
	}
}
