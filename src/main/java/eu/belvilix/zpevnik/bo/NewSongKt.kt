@file:JvmName("NewSongKt")

package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.text.SongDisplaySettings

import eu.belvilix.zpevnik.music.Interval

import app.settings.ChordValidator
import app.settings.ChordTransposer

// the transposition is baked into the text, so the step is reset
fun Song.applyFullTransposition(songDisplaySettings: SongDisplaySettings): Song {
    // The transposition is written into the text, and step is set to 0 so a second call cannot
    // shift the chords again.
    return copy(text = ChordTransposer.transpose(ChordValidator.normalize(text),
            Interval.of(step), songDisplaySettings.countryCategory,
            songDisplaySettings.modificationAbbreviation), step = 0)
}
