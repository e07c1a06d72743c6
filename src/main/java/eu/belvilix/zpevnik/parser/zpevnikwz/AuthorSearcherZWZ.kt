/*
 * Finds authors by putting the query into the autor parameter of the site's search page and
 * reading the author links from the results. searchAuthors builds the URL, downloads the page,
 * narrows it and then matches rows, in that order.
 */
package eu.belvilix.zpevnik.parser.zpevnikwz

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

/**
 * Searches for authors on zpevnikwz
 */
class AuthorSearcherZWZ : AbstractZWZParser(), IAuthorSearcher {
    /**
     * Each result row links a song and then its author, so for href="?id=12">Rose</a> <a
     * href="?id=7">Ada the groups are 12, Rose, 7 and Ada; [^=]* lets no '=' sit between the two
     * links.
     */
    protected var searchResultPattern: Pattern = Pattern.compile("href=\"\\?id=([0-9]*)\">([^<]*)<[^=]*=\"\\?id=([0-9]*)\">([^<]*)")

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author> {
        val contentUrl = getSearchUrl(query)
        val content = parseContent(getHTTPContent(contentUrl))
        return parseAuthors(content)
    }

    private fun parseContent(content: String): String {
        return returnBefore(returnAfter(content, "<div class=\"songy\">"), "</ul>")
    }

    // groups 3 and 4 hold the author id and name of each result
    private fun parseAuthors(content: String): List<Author> {
        val result = ArrayList<Author>()
        val matcher = searchResultPattern.matcher(content)
        while (matcher.find()) {
            val source = sourceType
            val authorId = matcher.group(3).trim { it <= ' ' }
            val authorName = matcher.group(4).trim { it <= ' ' }
            val author = Author(authorId, authorName, source)
            // An author with several songs appears once per song in the results, so repeats are
            // dropped whenever Author's equals treats them as equal.
            if (!result.contains(author)) result.add(author)
        }
        return result
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl + "index.php?nazev=&slova=&autor=" + parseQuery(query) + "&pg=vysledky_vyhledavani")
    }
}
