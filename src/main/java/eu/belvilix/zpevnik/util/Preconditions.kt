/*
 * Returns the value unchanged if it is not null; otherwise throws with the given name.
 */
package eu.belvilix.zpevnik.util

object Preconditions {
    @JvmStatic
    @JvmOverloads
    fun <T> checkNotNull(value: T?, name: String = "value"): T =
        value ?: throw NullPointerException("$name must not be null")
}
