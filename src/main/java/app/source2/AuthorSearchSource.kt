/*
 * Searches authors through the JSON text-search endpoint and keeps only those whose name matches
 * the query. JSON parse errors are rethrown as IOException, so callers handle a single exception
 * type.
 */
package app.source2

import app.source.AuthorSearch
import eu.belvilix.zpevnik.bo.Author
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import java.io.IOException
import java.net.URL
import org.json.simple.parser.ParseException

class AuthorSearchSource : SourceBase(), AuthorSearch {
    @Throws(IOException::class)
    override fun findAuthors(query: String): List<Author> {
        try {
            return filterAuthors(searchJson(query), query)
        } catch (e: ParseException) {
            throw IOException(e)
        }

    }

    @Throws(IOException::class)
    override fun buildSearchUrl(query: String): URL {
        return URL(name2 + "/api/findByText?text=" + encodeQuery(query))
    }

    private fun filterAuthors(authors: JSONArray, query: String): List<Author> {
        val result = ArrayList<Author>()
        for (authorO in authors) {
            // Each array element must be a JSON object, and anything else fails the cast.
            val author = authorO as JSONObject
            val a = parseAuthor(author)
            // Only entries whose parsed name passes containsText with the query are kept, and the
            // rest are dropped.
            if (containsText(a.name, query)) {
                result.add(a)
            }
        }
        return result
    }
}
