/*
 * Converts between a year number, which is the wrapped value, and day counts where day 0 is the
 * first day of year 1, using the Gregorian leap rule. getDaysBeforeYear goes from year to days,
 * and toYearFromDays goes back.
 */
package time2

import java.io.Serializable

@JvmInline
value class EpochDay(private val year: Int): Comparable<EpochDay>, Serializable {
	fun toYear(): Int = getDaysInYear(isLeapYear())
	fun toDate(): Int = getDaysBeforeYear(year)
	fun isLeapYear(): Boolean = year.isLeapYearCheck()
	fun plusDays(plusDays: Int): EpochDay = EpochDay(year + plusDays)

	override fun compareTo(other: EpochDay): Int = year.compareTo(other.year)

	companion object {
		fun getDaysInYear(isLeapYear: Boolean): Int = if (isLeapYear) 366 else 365
		// For 2000 this gives 1999 × 365 + 484 leap days = 730,119.
		fun getDaysBeforeYear(year: Int): Int = (year - 1) * 365 + year.getLeapDaysBefore()

		fun Int.toYearFromDays(): EpochDay {
			// Year is the sum of whole 400-, 100-, 4- and 1-year cycles contained in the day count
			val days400: Int = Math.floorDiv(this, 146097)
			val years400: Int = days400 * 400
			val remainsAfter400Years: Int = this - 146097 * days400

			// The cap of 3 keeps the extra final day of a 400-year cycle inside its last century.
			val days100: Int = minOf(remainsAfter400Years / 36524, 3)
			val years100: Int = days100 * 100
			val remainsAfter100Years: Int = remainsAfter400Years - 36524 * days100

			val days4: Int = remainsAfter100Years / 1461
			val years4: Int = days4 * 4
			val remainsAfter4Years: Int = remainsAfter100Years - 1461 * days4

			val daysUnit: Int = minOf(remainsAfter4Years / 365, 3)
			// Adds one because day 0 falls in year 1, so 730,119 maps back to 2000.
			val yearsUnit: Int = daysUnit + 1

			return EpochDay(years400 + years100 + years4 + yearsUnit)
		}

		fun Int.isLeapYearCheck(): Boolean = this % 4 == 0 && (this % 100 != 0 || this % 400 == 0)

		fun Int.getLeapDaysBefore(): Int {
			// For years below 1 it returns minus the leap years from this year through year 0, so
			// year 0 gives -1 and getDaysBeforeYear(0) is -366.
			return if (this < 1) {
				var minus = 0
				for (year in 1 downTo this) {
					if (EpochDay(year).isLeapYear()) {
						minus -= 1
					}
				}
				minus
			} else {
				val prevBefore: Int = this - 1
				prevBefore / 4 - prevBefore / 100 + prevBefore / 400
			}
		}
	}
}
