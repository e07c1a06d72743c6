/*
 * Checks that applyFullTransposition writes a song's two-step transposition into its text as
 * inline chords and sets the song's step back to zero.
 */
package eu.belvilix.zpevnik.bo

import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.text.SongDisplaySettings
import org.junit.Assert.assertEquals
import org.junit.Test

class TranspositionTest {
    @Test
    fun applyingTheStepWritesTransposedChordsIntoTheText() {
        val song = SongBuilder(id = "a", name = "A", text = "Ami   C/G\nla la la\n[B]lá [Fis7]", step = 2).build()
        val applied = song.applyFullTransposition(SongDisplaySettings.DEFAULT)
        // Each chord goes up two semitones: Ami to Hmi, C/G to D/A, B to C, Fis7 to G#7. The
        // chord-only line is merged into "la la la" at its columns, so C/G at column 6 lands
        // before the third "la".
        assertEquals("[Hmi]la la [D/A]la\n[C]lá [G#7]", applied.text)
        assertEquals(0, applied.step)
    }
}
