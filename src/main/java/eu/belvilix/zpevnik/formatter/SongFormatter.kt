/*
 * Subclasses render a SongText as HTML and format chord strings; CHORD_URL_PROTOCOL is their
 * shared link prefix.
 */
package eu.belvilix.zpevnik.formatter

import eu.belvilix.zpevnik.text.SongText

abstract class SongFormatter {
    protected abstract fun formatHtmlChords(chords: String): String

    abstract fun formatHtml(text: SongText): String

    companion object {
        const val CHORD_URL_PROTOCOL = "chord://"
    }
}
