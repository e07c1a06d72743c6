/*
 * Searches the site for authors. It builds a query URL, fetches the page, cuts it down to the
 * content block and collects every author link there. Each link becomes an Author with its id and
 * name, tagged with this source type.
 */
package app.source.web

import app.source.AuthorSearch
import eu.belvilix.zpevnik.bo.Author
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

internal class AkordyTextyAuthorSource : AkordyTextySource(), AuthorSearch {
    /**
     * Group 1 is the author id (lowercase letters and digits) and group 2 is the link text used as
     * the name.
     */
    private val authorPattern = Pattern.compile("<A class=nav3 href=\"index.php\\?id_interpret=([a-z0-9]*)&act=skladb\">([^<]*)</A>")

    @Throws(IOException::class)
    override fun findAuthors(query: String): List<Author> {
        // Building the URL already calls encodeQuery, so this step can throw IOException.
        val url = buildAuthorsUrl(query)
        return parseAuthors(extractContent(fetchPage(url)))
    }

    private fun parseAuthors(content: String): List<Author> {
        val authors = mutableListOf<Author>()
        val m = authorPattern.matcher(content)
        while (m.find()) {
            // The trim drops spaces and any control characters, since it removes every char up to
            // ' '.
            authors.add(Author(m.group(1).trim { it <= ' ' }, m.group(2).trim { it <= ' ' }, sourceType))
        }
        return authors
    }

    // Keeps only the page's content block, after its two inline scripts.
    private fun extractContent(content: String?): String {
        // A null page throws NullPointerException here.
        var result = content!!
        result = result.textAfter("<div id=\"content\">")
        result = result.textAfter("</script>")
        result = result.textAfter("</script>")
        return result.textBefore("</div>")
    }

    @Throws(IOException::class)
    fun buildAuthorsUrl(query: String): URL {
        return URL(name2 + "index.php?hltex=" + encodeQuery(query) + "&act=hledaniIS")
    }
}
