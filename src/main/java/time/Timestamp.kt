package time

/**
 * Unix time in milliseconds, the type of [eu.belvilix.zpevnik.bo.TimeStamped] createdAt and updatedAt.
 */
typealias Timestamp = Double

fun Timestamp.toDate(): java.util.Date = java.util.Date(toLong())

fun java.util.Date.toTimestamp(): Timestamp = this.time.toDouble()
