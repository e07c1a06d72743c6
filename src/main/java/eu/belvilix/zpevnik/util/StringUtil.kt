package eu.belvilix.zpevnik.util

object StringUtil {
    fun removeTrailingWhitespace(text: String): String {
        Preconditions.checkNotNull(text, "text")
        // Only trailing whitespace, newlines included, is removed; leading and inner whitespace
        // stay.
        val whiteSpaceRemove = "\\s+$".toRegex()
        return text.replace(whiteSpaceRemove, "")
    }
}
