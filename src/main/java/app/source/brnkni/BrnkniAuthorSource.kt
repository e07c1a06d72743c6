/*
 * Searches the Brnkni site for performers by name. findAuthors builds the search URL and fetches
 * the page. It keeps only the HTML inside the result list and turns every author link matched
 * there into an Author carrying this source's type.
 */
package app.source.brnkni

import app.source.AuthorSearch
import eu.belvilix.zpevnik.bo.Author
import java.io.IOException
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

class BrnkniAuthorSource : BrnkniSource(), AuthorSearch {

    /**
     * Group 1 is the author's path segment and group 2 the link title; both are trimmed of spaces
     * and control characters before use.
     */
    private val authorRegex: String = "<h3><a href=\"http://www.brnkni.cz/[a-z]/([^\\/]*)/\"\\s*title=\"([^\"]*)[^\n]*\\s*"
    private val authorPattern: Pattern = Pattern.compile(authorRegex)

    @Throws(IOException::class)
    override fun findAuthors(query: String): List<Author> {
        val url: URL = buildSearchUrl(query)
        val page: String = fetchPage(url)
        val content: String = extractList(page)

        return parseAuthors(content)
    }

    private fun parseAuthors(html: String): List<Author> {
        val authors: MutableList<Author> = mutableListOf()
        val matcher: Matcher = authorPattern.matcher(html)

        while (matcher.find()) {
          authors.add(
                  Author(
                          matcher.group(1).trim { it <= ' ' },
                          matcher.group(2).trim { it <= ' ' },
                          sourceType
                  )
          )
        }

        return authors
    }

    private fun extractList(html: String): String {
        val listBegin = "<ul class=\"list\">"
        val listEnd = "</ul>"
        return html
                .textAfter(listBegin)
                .textBefore(listEnd)
    }

    @Throws(IOException::class)
    internal fun buildSearchUrl(query: String): URL {
        // The query passes through encodeQuery before it is placed in the q parameter, with w
        // fixed to interpret.
        return URL("${name}hledat/?q=" + encodeQuery(query) + "&w=interpret")
    }
}
