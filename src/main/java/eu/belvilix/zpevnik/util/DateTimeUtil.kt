/*
 * Converts between stored date strings and Klock DateTimeTz/DateTime values, with parsing and
 * formatting sharing one ordered list of patterns from DateUtil. Each direction tries the patterns
 * in order and throws IllegalStateException once none of them succeeds.
 */
package eu.belvilix.zpevnik.util

import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.format
import com.soywiz.klock.parse

val formats = listOf(
        DateFormat(DateUtil.DATE_FORMAT),
        DateFormat(DateUtil.DATE_FORMAT_SAFE),
        DateFormat(DateUtil.DATE_FORMAT_Z)
)

/**
 * Keeps the instant but drops the parsed offset by converting to UTC.
 */
fun String.toDateTime(): DateTime {
    return toDateTimeTz().utc
}

fun String.toDateTimeTz(): DateTimeTz {
    // Blank input maps to DateTimeTz.min instead of failing.
    if (isBlank()) {
        return DateTimeTz.min
    }
    // the first format that parses the string wins
    for (format in formats) {
        runCatchingNonFatal {
            return format.parse(this@toDateTimeTz)
        }
    }
    error("cannot format String date '$this'")
}

fun DateTimeTz.toDbString(): String {
    for (format in formats) {
        runCatchingNonFatal {
            return format.format(this@toDbString)
        }
    }
    error("cannot format DateTimeTz '$this'")
}

fun DateTime.toDbString(): String {
    for (format in formats) {
        runCatchingNonFatal {
            return format.format(this@toDbString)
        }
    }
    error("cannot format DateTime '$this'")
}
