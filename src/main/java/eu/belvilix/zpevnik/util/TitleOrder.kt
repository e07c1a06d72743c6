/*
 * Two title orders, SONG and AUTHOR, with no behavior attached here.
 */
package eu.belvilix.zpevnik.util

enum class TitleOrder {
    SONG, AUTHOR
}
