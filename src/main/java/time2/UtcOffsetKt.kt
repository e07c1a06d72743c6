/*
 * Lets a millisecond Double be turned directly into a UtcOffset.
 */
package time2

fun Double.toOffsetMillis(): UtcOffset = UtcOffset.fromMillis(this)
