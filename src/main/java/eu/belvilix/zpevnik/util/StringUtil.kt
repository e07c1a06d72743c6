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


/**
 * Returns null if the string is empty (has length zero) instead of empty string.
 * Does not trim whitespace or anything like that, only empty string becomes null.
 */
fun String.nullIfEmpty(): String? {
    // Returns the same instance when not empty, not a copy.
    return if (this.isEmpty()) {
        null
    } else {
        this
    }
}
