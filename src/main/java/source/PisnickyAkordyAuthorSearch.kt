/*
 * Searches the site for performers matching a query and turns each hit into an Author tied to this
 * source. findAuthors builds the search URL, fetches the page, cuts out the search-results list,
 * matches each entry with authorPattern, and then hands the list to filterAuthorsByQuery.
 */
package source

import app.source.AuthorSearch
import eu.belvilix.zpevnik.bo.Author
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class PisnickyAkordyAuthorSearch : PisnickyAkordySource(), AuthorSearch {

    @Throws(IOException::class)
    override fun findAuthors(query: String): MutableList<Author> {
        val url = buildSearchUrl(query)
        val page = fetchPage(url)
        // filterAuthorsByQuery runs inside apply, so only its in-place effect on the list reaches
        // the caller; any return value it has is dropped.
        return parseAuthors(extractResultsBlock(page)).apply {
            filterAuthorsByQuery(this, query)
        }
    }

    @Throws(IOException::class)
    fun buildSearchUrl(query: String): URL {
        return URL(name2 + "hledat?searchword=" +
                encodeQuery(query) +
                "&ordering=popular&searchphrase=all&areas[0]=lyrics_interpreters")
    }

    private fun extractResultsBlock(content: String): String {
        return textAfter(content, "<dl class=\"search-results\">").textBefore("</dl>")
    }

    private fun parseAuthors(content: String): MutableList<Author> {
        val list = ArrayList<Author>()
        // strip search highlight markup before matching
        var authorsClean = Regex("<span class=\"highlight\">").replace(content, "")
        // Removes every closing span tag in the block, not only those of highlights, so the name
        // text reaches the pattern without markup.
        authorsClean = Regex("</span>").replace(authorsClean, "")

        val matcher = authorPattern.matcher(authorsClean)
        while (matcher.find()) {
            list.add(Author(
                    matcher.group(1).trim { it <= ' ' },
                    matcher.group(2).trim { it <= ' ' },
                    sourceType
            ))
        }

        return list
    }

    companion object {
        /**
         * Group 1 is the link path without its leading slash and becomes the author id. Group 2 is
         * the trimmed link text and becomes the name. Group 5 is the text inside the opening
         * parenthesis and is not read.
         */
        private val authorPattern = Pattern.compile("<dt class=\"result-title\">[^<]*<a href=\"/([^\\/]*)\">\\s*([^<]*(<span class=\"highlight\">)?[^<]*(</span>)?[^<]*)\\s*</a>\\s*</dt>\\s*<dd class=\"result-category\">\\s*<span class=\"small\">\\s*\\(([^\\)]*)")
    }


}
