/*
 * Turns raw song text into its display form in a fixed order. Chords are normalized first; lyric
 * text and repeated sequences are dropped if requested. Chords are then transposed or removed, and
 * finally comments are marked up or removed and trailing whitespace is trimmed.
 */
package app.settings

import eu.belvilix.zpevnik.text.SongDisplaySettings

object SongTextFormatter {

    @JvmStatic
    fun format(text: String, settings: SongDisplaySettings): String {
        var songText = text
        songText = ChordValidator.normalize(songText)
        if (!settings.isDisplayText) {
            songText = SongTextFilter.removeText(songText)
        }
        if (settings.isHideIdenticalSequences) {
            songText = SongTextFilter.removeIdenticalSequences(songText)
        }
        if (settings.isDisplayChords) {
            // Transposition uses the settings' interval and chord notation; it runs only when
            // chords are shown.
            songText = ChordTransposer.transpose(
                songText,
                settings.interval,
                settings.countryCategory,
                settings.modificationAbbreviation,
            )
        } else {
            songText = SongTextFilter.removeChords(songText)
        }

        return (
                if (settings.showComments)
                    CommentProcessor.markupComments(songText)
                else
                    CommentProcessor.stripComments(songText)
                ).trimEnd()
    }
}
