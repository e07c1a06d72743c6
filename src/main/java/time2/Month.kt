/*
 * Lists the twelve months with their lengths in common and leap years, and maps between months,
 * month numbers and days of the year. Two cumulative tables built once in the companion serve both
 * the days-before-month lookup and the reverse search.
 */
package time2

import util.floorMod

/**
 * leapDays defaults to days, so only February differs.
 */
enum class Month constructor(val number: Int, private val days: Int, private val leapDays: Int = days) {
	January(1, 31),
	February(2, 28, 29),
	March(3, 31),
	April(4, 30),
	May(5, 31),
	June(6, 30),
	July(7, 31),
	August(8, 31),
	September(9, 30),
	October(10, 31),
	November(11, 30),
	December(12, 31);

	val index: Int get() = number - 1
	fun getLengthInYear(year: Int): Int = getLength(EpochDay(year).isLeapYear())
	fun getLength(leapYear: Boolean): Int = if (leapYear) leapDays else days
	fun getLengthByNumber(year: EpochDay): Int = getLength(year.isLeapYear())
	fun getCumulativeDaysBefore(year: Int): Int = getCumulativeDaysOf(EpochDay(year).isLeapYear())
	fun getCumulativeDaysOf(isLeap: Boolean): Int = getCumulativeTable(isLeap).get(index)
	fun getDisplayName(names: DisplayNames): String = names.names[index]

	companion object {
		/**
		 * Must be initialised before the tables below, because buildCumulativeDays reads it.
		 */
		private val values: Array<Month> = Month.values()
		private val LEAP_CUMULATIVE_DAYS: IntArray = buildCumulativeDays(leapYear = true)
		private val CUMULATIVE_DAYS: IntArray = buildCumulativeDays(leapYear = false)

		private fun getCumulativeTable(isLeap: Boolean): IntArray = if (isLeap) LEAP_CUMULATIVE_DAYS else CUMULATIVE_DAYS

		/**
		 * Builds 13 entries, where entry i counts the days before month i+1; in a common year
		 * March gives 59 and the last entry is 365.
		 */
		private fun buildCumulativeDays(leapYear: Boolean): IntArray {
			val table = IntArray(size = Month.values.size + 1)
			var accu = 0
			for (index in 0 until table.size) {
				accu += if (index == 0) 0 else Month.values[index - 1].getLength(leapYear)
				table[index] = accu
			}
			return table
		}

		/**
		 * Wraps any number into range, so 13 gives January and 0 gives December.
		 */
		fun of(number: Int): Month = Month.values[(number - 1).floorMod(12)]

		fun ofNumber(number: Int): Month = of(number)
		fun ofOrdinal(ordinal: Int): Month = Month.of(ordinal + 1)

		/**
		 * Day 60 gives March in a common year but February in a leap year; days below 1 or past
		 * the year's end give null.
		 */
		fun ofDayOfYear(day: Int, isLeapYear: Boolean): Month? {
			val cumulativeTable = getCumulativeTable(isLeapYear)
			val dayAsPosition: Int = day - 1
			for (monthIndex in 0 until cumulativeTable.size - 1) {
				val cumulativeDaysBeforeMonth = cumulativeTable[monthIndex]
				val cumulativeDaysBeforeNextMonth = cumulativeTable[monthIndex + 1]

				if (dayAsPosition < cumulativeDaysBeforeNextMonth && cumulativeDaysBeforeMonth <= dayAsPosition) {
					return Month.ofNumber(monthIndex + 1)
				}
			}
			return null
		}
	}
}
