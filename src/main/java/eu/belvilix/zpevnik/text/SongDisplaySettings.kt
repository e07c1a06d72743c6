package eu.belvilix.zpevnik.text

import eu.belvilix.zpevnik.music.Interval
import eu.belvilix.zpevnik.util.Tone

/**
 * How a song's text is shown: what to show, the transposition and chord spelling, theme and font.
 */
data class SongDisplaySettings(
    val isDisplayText: Boolean,
    val isDisplayChords: Boolean,
    val isHideIdenticalSequences: Boolean,
    val isBold: Boolean,
    val isMultipleColumns: Boolean,
    val isResizeChords: Boolean,
    val showComments: Boolean,
    val interval: Interval,
    val countryCategory: Tone.CountryCategory,
    val modificationAbbreviation: Tone.ModificationAbbreviation,
    val theme: String,
    val font: String
) {
    companion object {
        const val LIGHT_THEME = "light"
        const val DARK_THEME = "dark"
        const val SYSTEM_THEME = "system"
        /** the template folder used for printing */
        const val PRINT_THEME = "print"

        @JvmField
        val DEFAULT = SongDisplaySettings(true, true, false, false, false, true, true, Interval.of(0),
            Tone.CountryCategory.EASTERN, Tone.ModificationAbbreviation.SHARP, LIGHT_THEME, "")
    }
}
