/*
 * Searches brnkni for interpreters. searchAuthors fetches the search page for the query, and
 * parseContent narrows it with the list markers. parseAuthors then turns each regex match into an
 * Author tagged with the brnkni source.
 */
package eu.belvilix.zpevnik.parser.brnkni

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.net.URL
import java.util.regex.Pattern

class AuthorSearcherBrnkni : AbstractBrnkniParser(), IAuthorSearcher {

    var line1 = "<h3><a href=\"http://www.brnkni.cz/[a-z]/([^\\/]*)/\"\\s*title=\"([^\"]*)[^\n]*\\s*"

    protected var searchResultPattern = Pattern.compile(line1)

    private fun parseAuthors(content: String): List<Author> {
        val ret = ArrayList<Author>()
        val matcher = searchResultPattern.matcher(content)

        while (matcher.find()) {

            ret.add(Author(
                    id = matcher.group(1).trim(),
                    name = matcher.group(2).trim(),
                    source = getSourceType()
            )
            )
        }

        return ret
    }

    private fun parseContent(content: String?): String {
        // The !! throws when the downloaded content is null.
        val returnAfter = returnAfter(content!!, "<ul class=\"list\">")
        return returnBefore(returnAfter, "</ul>")
    }

    override fun getSearchUrl(query: String) = URL(getBaseUrl() + "hledat/?q="+ parseQuery(query) +"&w=interpret")

    override fun searchAuthors(query: String): List<Author> {
        val url = getSearchUrl(query)
        return parseAuthors(parseContent(getHTTPContent(url!!)))
    }
}
