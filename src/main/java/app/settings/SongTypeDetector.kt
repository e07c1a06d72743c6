/*
 * Decides whether song text has chords. detectSongType returns AKORDY when either chord check in
 * ChordValidator matches and TEXT otherwise. withText copies a song with new text and a freshly
 * detected type. normalizeText copies the song with normalised text and keeps its type. detectType
 * changes a builder's type only when it is NEZNAMY or TEXT, so any other type set earlier is kept.
 */
package app.settings

import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.util.Preconditions

object SongTypeDetector {
  @JvmStatic
  fun normalizeText(song: Song) = song.copy(
    text = ChordValidator.normalize(song.text)
  )

  @JvmStatic
  fun withText(song: Song, text: String) = song.copy(
    text = text,
    type = detectSongType(text)
  )

  fun detectType(song: SongBuilder) {
    if (song.text != null && (song.type == SongType.NEZNAMY || song.type == SongType.TEXT)) {
      song.type = detectSongType(song.text)
    }
  }

  fun detectSongType(text: String?): SongType {
    Preconditions.checkNotNull(text, "content")
    return when {
      // A null text fails here at the latest, through !!.
      ChordValidator.containsChords(text!!) -> SongType.AKORDY
      ChordValidator.containsChordLines(text) -> SongType.AKORDY
      else -> SongType.TEXT
    }
  }
}
