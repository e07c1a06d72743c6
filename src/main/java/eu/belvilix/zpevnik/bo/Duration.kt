/*
 * Helpers that treat a Long as a count of seconds: the conversions return or widen their input
 * unchanged, parseDuration hands non-blank text to Duration.fromStringOrNull, and durationToString
 * formats it as a clock string.
 */
package eu.belvilix.zpevnik.bo

import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun Long.toWholeSeconds(): Long = this

fun fromSeconds(seconds: Int): Long = seconds.toLong()

fun Long?.fromSecondsOrNull(): Long? = this

fun parseDuration(string: String?) =
    if (string.isNullOrBlank()) {
        null
    } else {
        Duration.fromStringOrNull(string)
    }

/**
 * Hours are taken whole, then each smaller unit is the remainder. For example, 3725 gives hours 1
 * and 62 whole minutes, so minutes is 2 and seconds is 3725-3600-120=5, giving "1:02:05". Below
 * one hour it gives "MM:SS", such as 125 giving "02:05".
 */
fun Long.durationToString(): String {
    val hours = toDuration(DurationUnit.SECONDS).inWholeHours
    val wholeMinutes = toDuration(DurationUnit.SECONDS).inWholeMinutes

    val minutes = wholeMinutes - hours * 60

    val seconds = toDuration(DurationUnit.SECONDS).inWholeSeconds - (hours * 60 * 60) - (minutes * 60)

    return if (hours > 0) {
        "$hours:${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    } else {
        "${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    }
}

fun Long?.durationToStringOrNull(): String? =
    if (this == null) {
        null
    } else {
        this.durationToString()
    }
