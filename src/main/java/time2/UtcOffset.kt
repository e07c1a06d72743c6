/*
 * Stores a UTC offset in milliseconds and formats it as a label: a zero offset prints "UTC", and
 * any other offset prints "GMT", a sign and zero-padded hours and minutes.
 */
package time2

import util.padZeros
import java.io.Serializable
import kotlin.math.abs

@JvmInline
value class UtcOffset(private val millis: Double): Comparable<UtcOffset>, Serializable {
	/**
	 * For -25,200,000 ms, totalMinutes is 420, so hoursPart is 7 and minutesPart is 0.
	 */
	fun toIsoString(): String {
		val sign: String = if (isNonNegative()) "+" else "-"
		val hours: String = padZeros(hoursPart(), digits = 2)
		val minutes: String = padZeros(minutesPart(), digits = 2)

		if (toDuration() == Duration.minutes(0.0)) {
			return "UTC"
		}

		return "GMT" + sign + hours + minutes
	}

	fun hoursPart(): Int = totalMinutes() / 60
	fun minutesPart(): Int = totalMinutes() % 60
	/**
	 * Truncates to whole minutes before dropping the sign, so both parts are non-negative.
	 */
	private fun totalMinutes(): Int = abs(toMinutes().toInt())
	fun isNonNegative(): Boolean = millis >= 0.0
	fun toDuration(): Duration = Duration.fromMillis(millis)
	fun toMinutes(): Double = millis / 60_000
	fun toIntMinutes(): Int = toMinutes().toInt()

	override fun compareTo(other: UtcOffset): Int = millis.compareTo(other.millis)
	override fun toString(): String = toIsoString()

	companion object {
		fun fromMillis(millis: Double): UtcOffset = UtcOffset(millis)
	}
}
