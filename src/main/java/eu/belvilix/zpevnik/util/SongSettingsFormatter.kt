/*
 * Turns raw song source into display text through a fixed pipeline driven by SongDisplaySettings.
 * Plain chords are normalized first. After that, text lines may be dropped and repeated chord
 * sequences hidden. Chords are then either transposed by the settings' interval and notation or
 * removed, comments are either marked or hidden, and the result is trimmed. Without explicit
 * settings, SongDisplaySettings.DEFAULT applies.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.text.SongDisplaySettings

object SongSettingsFormatter {
    @JvmStatic
    fun modifyTextBasedOnSettings(source: String, settings: SongDisplaySettings = SongDisplaySettings.DEFAULT): String {

        //always ensure plain chords
        var s = ChordDetector.replacePlainChords(source)
        if(!settings.isDisplayText)
            s = Transposer.removeNonChords(s)
        if(settings.isHideIdenticalSequences)
            s = Transposer.removeDuplicateChordSequences(s)
        s = if(settings.isDisplayChords) {
            ToneTransposer.transposeAll(s, settings.interval, settings.countryCategory, settings.modificationAbbreviation)
        } else {
            Transposer.removeChords(s)
        }
        s = if(settings.showComments) {
            Comments.markComments(s)
        } else {
            Comments.hideComments(s)
        }

        return s.trim()
    }
}
