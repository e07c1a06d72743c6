/*
 * Converts between strings, DateTime and java.util.Date. Parsing and formatting try the shared
 * pattern list in order, hand each failed attempt to handler, and return the first success. If
 * every pattern fails, they throw IllegalStateException.
 */
package app.settings

import app.errors.handler
import eu.belvilix.zpevnik.bo.dateTimeNow
import time2.DateTime
import time2.DateTimes
import time2.DateTimeFormats
import java.util.Date

/**
 * Utilities for parsing and formatting `DateTime` timestamps.
 */
private val formats = listOf(
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mm:ssZ",
    "yyyy-MM-dd'T'HH:mm:ss'Z'"
).map { DateTimeFormats.create(it) }

/**
 * Wraps the epoch milliseconds unchanged.
 */
val DateTime.asDate: Date
    get() = Date(millis)

val String.asDateTime: DateTime
    get() {
        if (isBlank()) {
            // blank input falls back to the current time
            return dateTimeNow()
        }

        // Order matters: the first pattern that parses wins, so the XXX offset form is tried
        // before the numeric Z form and the literal 'Z' form.
        for (format in formats) {
            runCatching { DateTimes.parse(format, this).dateTime }
                .onSuccess { parsed: DateTime -> return parsed }
                .onFailure { error ->
                    handler(error)
                }
        }
        // Reached only after every pattern has failed and each failure has been passed to handler.
        throw IllegalStateException("cannot format String date '$this'")
    }

fun DateTime.asString(): String {
    for (format in formats) {
        // Formatting normally succeeds with the first pattern, so the later patterns only matter
        // if it throws.
        runCatching { DateTimes.format(format, this) }
            .onSuccess { parsed: String -> return parsed }
            .onFailure { error ->
                handler(error)
            }
    }
    throw IllegalStateException("cannot format DateTime '$this'")
}

val Date.asDateTime: DateTime
    get() = DateTime.fromMillis(this.time)
