/*
 * Searches akordytexty authors by scraping the site's search page. The HTML is first cut down to
 * the content region, then a regex pulls each interpreter link's id and label into an Author.
 */
package eu.belvilix.zpevnik.parser.akordytexty

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.net.URL
import java.util.regex.Pattern

class AuthorSearcherAT : AbstractATParser(), IAuthorSearcher {
    /**
     * Group 1 is the lowercase-alphanumeric interpreter id, group 2 the link text up to the next
     * tag.
     */
    protected var searchResultPattern: Pattern = Pattern.compile("""<A class=nav3 href="index.php\?id_interpret=([a-z0-9]*)&act=skladb">([^<]*)</A>""")

    private fun parseAuthors(content: String): List<Author> {
        val res = mutableListOf<Author>()

        val matcher = searchResultPattern.matcher(content)
        while (matcher.find()) {
            res.add(Author(matcher.group(1).trim(), matcher.group(2).trim(), sourceType))
        }

        return res
    }

    /**
     * Keeps what follows the content div's opening tag and two script closings, up to the next
     * closing div, so stray links elsewhere on the page are not matched.
     */
    private fun parseContent(html: String): String {
        return html.returnAfter("<div id=\"content\">")
                .returnAfter("</script>")
                .returnAfter("</script>")
                .returnBefore("</div>")
    }

    override fun getSearchUrl(query: String) = URL("${baseUrl}index.php?hltex=${parseQuery(query)}&act=hledaniIS")

    override fun searchAuthors(query: String) =
            parseAuthors(
                    parseContent(getHTTPContent(getSearchUrl(query)))
            )
}
