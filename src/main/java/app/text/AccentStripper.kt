/*
 * Strips diacritics by splitting the text with NFD and then deleting the nonspacing marks (Mn).
 */
package app.text

import java.text.Normalizer

object AccentStripper {
    private val MARKS = "\\p{Mn}+".toRegex()

    /**
     * "Žluťoučký kůň" gives "Zlutoucky kun".
     */
    @JvmStatic
    fun removeAccents(text: String): String = MARKS.replace(Normalizer.normalize(text, Normalizer.Form.NFD), "")
}
