/*
 * Maps timezone abbreviations to offsets as Duration values; in DEFAULT, GMT and UTC both map to
 * zero.
 */
package time2

import java.io.Serializable

data class TimezoneNames(val namesToOffsets: Map<String, Duration>): Serializable {
	constructor(vararg pairs: Pair<String, Duration>): this(mapOf(*pairs))

	companion object {
		val DEFAULT: TimezoneNames = TimezoneNames(
			"PDT" to Duration.hours(-7.0),
			"PST" to Duration.hours(-8.0),
			"GMT" to Duration.hours(0.0),
			"UTC" to Duration.hours(0.0)
		)
	}
}
