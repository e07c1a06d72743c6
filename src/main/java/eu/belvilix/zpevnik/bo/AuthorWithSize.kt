/*
 * Immutable pairing of an author name with an integer size.
 */
package eu.belvilix.zpevnik.bo

data class AuthorWithSize(val name: String, val size: Int)
