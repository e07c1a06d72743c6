package time

/**
 * Unix time in milliseconds, the type of [eu.belvilix.zpevnik.bo.TimeStamped] createdAt and updatedAt.
 */
typealias Timestamp = Double
