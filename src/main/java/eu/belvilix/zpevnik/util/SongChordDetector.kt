/*
 * Classifies song text as AKORDY when ChordValidator finds chord lines or inline chords, and as
 * TEXT otherwise, and returns Song copies with normalized text or a recomputed type. detectType
 * comes in two forms: one updates a mutable SongBuilder in place, the other returns an immutable
 * Song copy. Both reclassify only when text is present and the current type is NEZNAMY or TEXT, so
 * any other type is kept.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import app.settings.ChordValidator

object SongChordDetector {
    @JvmStatic
    fun replacePlainChords(song: Song): Song {
        return song.copy(text = ChordValidator.normalize(song.text))
    }

    @JvmStatic
    fun setText(song: Song, text: String): Song {
        // Unlike detectType, this always recomputes the type from the new text, whatever the old
        // type was.
        return song.copy(text = text, type = getSongType(text))
    }

    fun detectType(song: SongBuilder) {
        if (song.text != null && (song.type == SongType.NEZNAMY
                || song.type == SongType.TEXT)
        ) {
            song.type = SongChordDetector.getSongType(song.text)
        }
    }

    fun getSongType(s: String?): SongType {
        Preconditions.checkNotNull(s, "content")
        return if (ChordValidator.containsChordLines(s!!) || ChordValidator.containsChords(s)) {
            SongType.AKORDY
        } else {
            SongType.TEXT
        }
    }


    fun hasPlainChords(song: Song): Boolean {
        return ChordValidator.containsChordLines(song.text)
    }

    @JvmStatic
    fun detectType(song: Song): Song {
        return if (song.text != null && (song.type == SongType.NEZNAMY
                || song.type == SongType.TEXT)
        ) {
            song.copy(type = SongChordDetector.getSongType(song.text))
        } else song
    }
}
