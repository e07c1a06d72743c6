package app.text

import java.text.Normalizer

/**
 * Removes diacritics, so "Žluťoučký kůň" gives "Zlutoucky kun". Used for the accent-free search
 * columns.
 */
object AccentStripper {
    private val marks = "\\p{Mn}+".toRegex()

    fun strip(text: String): String = Normalizer.normalize(text, Normalizer.Form.NFD).replace(marks, "")
}
