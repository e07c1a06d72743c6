/*
 * Finds authors on the source site. It fetches the band search page, cuts out the band list and
 * turns each author link in it into an Author with the source's type.
 */
package app.scraper

import app.source.AuthorSearch
import eu.belvilix.zpevnik.bo.Author
import java.net.URL
import java.util.regex.Pattern

class AuthorSearchScraper : KytaroveNebeSource(), AuthorSearch {

    /**
     * Group 1 is the numeric id and group 2 is the link text up to the next tag. For example, "<a
     * href='ukaz-skupinu.php?id=42' x>Name " gives id "42" and name "Name".
     */
    private var authorPattern: Pattern =
        Pattern.compile("<a href=\"ukaz-skupinu.php\\?id=([0-9]*)[^>]*>([^<]*)")

    private fun parseAuthors(html: String): List<Author> {
        val results = ArrayList<Author>()
        val m = authorPattern.matcher(html)
        while (m.find()) {
            val id = m.group(1).trim()
            val name = m.group(2).trim()
            results.add(Author(id, name, sourceType))
        }
        return results
    }

    private fun extractBandList(html: String?): String =
        html!!.textAfter("<div class=\"bandlist\"").textBefore("</div>")

    override fun findAuthors(query: String): List<Author> {
        val url = buildSearchUrl(query)
        return parseAuthors(extractBandList(fetchPage(url!!)))
    }

    /**
     * The query passes through encodeQuery before it is placed after "q=".
     */
    fun buildSearchUrl(query: String): URL? =
        URL("${name2}hledej-skupinu.php?q=${encodeQuery(query)}")
}
