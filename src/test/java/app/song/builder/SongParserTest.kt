/*
 * Checks how the song builder parses pasted text: ChordPro directives in one case, a plain "author
 * - title" header in the other.
 */
package app.song.builder

import eu.belvilix.zpevnik.bo.SongType
import org.junit.Assert.assertEquals
import org.junit.Test

class SongParserTest {
    @Test
    fun chordProDirectivesFillTheSongAndChordLinesMakeItAChordSong() {
        val song = SongBuilder().parseSong(
            "{t:Holubička}\n{st:Lidová}\n{time:2:30}\n{bpm:96}\n{soc}\nAmi     C\nLetěla holubička\n{eoc}"
        ).build()
        assertEquals("Holubička", song.name)
        // The id is derived from the title by lower-casing it and dropping the accents.
        assertEquals("holubicka", song.id)
        assertEquals("Lidová", song.authorName)
        // {time:2:30} becomes 2 × 60 + 30 = 150 seconds.
        assertEquals(150L, song.length)
        assertEquals(96f, song.bpm)
        // The directives are removed, and the {soc}…{eoc} chorus becomes an "R:" line followed by
        // its lines.
        assertEquals("R:\nAmi     C\nLetěla holubička", song.text)
        // The chord line "Ami     C" makes this a chord song.
        assertEquals(SongType.AKORDY, song.type)
    }

    @Test
    fun plainTextHeaderGivesAuthorAndTitle() {
        // The first line is split at " - " into author and title, and the blank line after it is
        // dropped. The song has no chords, so its type is TEXT.
        val song = SongBuilder().parseSong("Kabát - Pohoda\n\nMám doma kočku").build()
        assertEquals("Kabát", song.authorName)
        assertEquals("Pohoda", song.name)
        assertEquals("Mám doma kočku", song.text)
        assertEquals(SongType.TEXT, song.type)
    }
}
