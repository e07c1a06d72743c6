/*
 * Single-method contract, usable as a lambda, returning authors that match a text query.
 */
package app.source

import eu.belvilix.zpevnik.bo.Author

fun interface AuthorSearch {

    fun findAuthors(query: String): List<Author>
}
