package eu.belvilix.zpevnik.text

import app.settings.MessageFormatter
import app.settings.SongTextFormatter

/**
 * A song ready to render: its title and the text after the display settings were applied
 * (bracket chords, comments marked as <comment>).
 */
class SongText(val title: String, val text: String, val settings: SongDisplaySettings) {
    companion object {
        internal fun fromRawText(text: String?, title: String, settings: SongDisplaySettings, messages: MessageFormatter) =
            SongText(title, SongTextFormatter.format(text ?: "", settings), settings)
    }
}
