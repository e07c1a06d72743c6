/*
 * Searches velkyzpevnik for authors. It sends the query as the auth parameter and keeps the page
 * between the col-box and ahem divs. It then extracts authors with parseAuthors, each name
 * appearing once, and passes the list to filterAuthors with the query.
 */
package eu.belvilix.zpevnik.parser.velkyzpevnik

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.net.URL

/**
 * search authors
 */
class AuthorSearcherVZ: AbstractVZParser(), IAuthorSearcher{

    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl +"?kat=&name=&auth=" + parseQuery(query)+"&song=&sort=abc")
    }

    private fun parseContent(content: String): String {
        return returnBefore(returnAfter(content, "<div class=\"col-box\">"), "<div class=\"ahem\">")
    }

    override fun searchAuthors(query: String): List<Author> {
        val url = getSearchUrl(query)
        val content = getHTTPContent(url)

        val parsedContent = parseContent(content)
        val ret = parseAuthors(parsedContent)

        filterAuthors(ret,query)
        return ret
    }
}
