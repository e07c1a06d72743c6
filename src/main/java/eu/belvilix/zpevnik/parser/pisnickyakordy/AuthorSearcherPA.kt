/*
 * Searches the site for performers. searchAuthors builds a query URL, downloads the page and
 * narrows it to the search-results list. Each matching result entry then becomes an Author tagged
 * with this parser's source type. The whole list goes through filterAuthors before it is returned.
 */
package eu.belvilix.zpevnik.parser.pisnickyakordy

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class AuthorSearcherPA : AbstractPAParser(), IAuthorSearcher {
    private fun parseAuthors(s: String): List<Author> {
        val result = ArrayList<Author>()
        // retain only text, without span tags
        val fixedHighlight1 = s.replace(Pattern.compile("<span class=\"highlight\">").toRegex(), "")
        val fixedHighlight2 = fixedHighlight1.replace(Pattern.compile("</span>").toRegex(), "")
        val m = SEARCH_RESULT_PATTERN.matcher(fixedHighlight2)
        while (m.find()) {
            val sourceType: KnownSourceType = this.sourceType
            // Group 1 is a single path segment from the link, e.g. href "/abc" gives id "abc".
            // Group 2 is the link text.
            val id = m.group(1).trim { it <= ' ' }
            val name = m.group(2).trim { it <= ' ' }
            val author = Author(id, name, sourceType)
            result.add(author)
        }
        return result
    }

    private fun parseContent(s: String): String {
        var tmp = s
        tmp = tmp.returnAfter("<dl class=\"search-results\">")
        tmp = tmp.returnBefore("</dl>")
        return tmp
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl + "hledat?searchword=" + parseQuery(query) + "&ordering=popular&searchphrase=all&areas[0]=lyrics_interpreters")
    }

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author> {
        val content = getHTTPContent(getSearchUrl(query))
        val result = parseAuthors(parseContent(content))
        filterAuthors(result, query)
        return result
    }

    companion object {
        /**
         * Only links with one path segment match, unlike the two-segment links that SongSearcherPA
         * reads. The name group still allows an optional highlight span.
         */
        private val SEARCH_RESULT_PATTERN = Pattern.compile("<dt class=\"result-title\">[^<]*<a href=\"/([^\\/]*)\">\\s*([^<]*(<span class=\"highlight\">)?[^<]*(</span>)?[^<]*)\\s*</a>\\s*</dt>\\s*<dd class=\"result-category\">\\s*<span class=\"small\">\\s*\\(([^\\)]*)")
    }
}
