/*
 * Never returns null: it prefers the localized message, then the message, and otherwise returns an
 * empty string.
 */
package eu.belvilix.zpevnik.util

fun getSafeMessage(t: Throwable?): String {
    return t?.localizedMessage ?: t?.message ?: ""
}
