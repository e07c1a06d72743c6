/*
 * Declares a contract for anything that supplies an array of Interval values.
 */
package eu.belvilix.zpevnik.music

interface IntervalGroup {
    val intervals: Array<Interval>
}
