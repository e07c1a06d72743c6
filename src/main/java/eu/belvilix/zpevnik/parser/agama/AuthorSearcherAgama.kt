/*
 * Finds Agama authors by text: each object in the findByText array becomes an Author, and only
 * authors whose name contains the query, ignoring case, are kept.
 */
package eu.belvilix.zpevnik.parser.agama

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.io.IOException
import java.net.URL
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.ParseException

class AuthorSearcherAgama : AbstractAgamaParser(), IAuthorSearcher {
    private fun getAuthors(results: JSONArray, query: String): List<Author> {
        return results
                .map {
                    parseAuthor(it as JSONObject)
                }
                .filter {
                    it.name.containsIgnoreCase(query)
                }
    }

    override fun getSearchUrl(query: String) = URL("$baseUrl/api/findByText?text=${parseQuery(query)}")

    /**
     * JSON parse failures are rethrown wrapped in IOException, so callers handle one exception
     * type.
     */
    override fun searchAuthors(query: String) = try {
        getAuthors(search(query), query)
    } catch (e: ParseException) {
        throw IOException(e)
    }
}
