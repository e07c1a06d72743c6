package eu.belvilix.zpevnik.util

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
