/*
 * Searches the site for authors and returns the matches as a list of Author objects. searchAuthors
 * builds the query URL, fetches the page and cuts out the band list block. It then turns each
 * author link in that block into an Author carrying this parser's source type. A page with no
 * matching links gives an empty list.
 */
package eu.belvilix.zpevnik.parser.kytarovenebe

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.regex.Pattern

class AuthorSearcherKN : AbstractKNParser(), IAuthorSearcher {

    /**
     * Group 1 is the author id, whose digits are optional, so it may be empty. Group 2 is the link
     * text up to the next tag.
     */
    protected var searchResultPattern = Pattern.compile("<a href=\"ukaz-skupinu.php\\?id=([0-9]*)[^>]*>([^<]*)")

    private fun parseAuthors(html: String): List<Author> {
        val result = ArrayList<Author>()
        val matcher = searchResultPattern.matcher(html)
        while (matcher.find()) {
            result.add(Author(matcher.group(1).trim { it <= ' ' }, matcher.group(2).trim { it <= ' ' }, sourceType))
        }
        return result
    }

    private fun parseContent(html: String?): String {
        // A null page throws NullPointerException at the non-null assertion.
        val data = returnAfter(html!!, "<div class=\"bandlist\"")
        return returnBefore(data, "</div>")
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl + "hledej-skupinu.php?q=" + parseQuery(query))
    }

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author> {
        val url = getSearchUrl(query)
        return parseAuthors(parseContent(getHTTPContent(url)))
    }
}
