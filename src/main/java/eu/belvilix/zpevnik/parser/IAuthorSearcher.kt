package eu.belvilix.zpevnik.parser

import eu.belvilix.zpevnik.bo.Author
import java.net.URL

/**
 * searchAuthors returns a mutable list, which filterAuthors trims in place.
 */
interface IAuthorSearcher {
    fun getSearchUrl(query: String): URL
    fun searchAuthors(query: String): MutableList<Author>
}
