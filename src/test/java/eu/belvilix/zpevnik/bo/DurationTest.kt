/*
 * Checks parseDuration and durationToString as a pair: lengths given as h:mm:ss, m:ss or plain
 * seconds become seconds, formatted text parses back, blank text gives null and other text throws
 * IllegalArgumentException.
 */
package eu.belvilix.zpevnik.bo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DurationTest {
    @Test
    fun parsedLengthsFormatBackToTheSameSeconds() {
        assertEquals("1:02:05", parseDuration("1:02:05")!!.durationToString())
        assertEquals(65L, parseDuration(65L.durationToString()))
        // 5 minutes and 30 seconds: 5 × 60 + 30 = 330.
        assertEquals(330L, parseDuration("5:30"))
        // plain seconds: "125" is 125 s, not 12 s (the fraction separator must be a dot)
        assertEquals(125L, parseDuration("125"))
        assertNull(parseDuration(" "))
    }

    @Test(expected = IllegalArgumentException::class)
    fun textThatIsNoLengthIsRefused() {
        parseDuration("pět minut")
    }
}
