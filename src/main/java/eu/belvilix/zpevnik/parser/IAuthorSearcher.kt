/*
 * Adapts site author search to AuthorSearch by delegating findAuthors to searchAuthors.
 */
package eu.belvilix.zpevnik.parser

import eu.belvilix.zpevnik.bo.Author
import app.source.AuthorSearch
import java.net.URL

interface IAuthorSearcher : AuthorSearch {
    fun getSearchUrl(query: String): URL
    fun searchAuthors(query: String): List<Author>
    override fun findAuthors(query: String) = searchAuthors(query)
}
