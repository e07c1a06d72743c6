/*
 * Searches Supermusic for authors by name. searchAuthors builds the band-search URL, fetches the
 * page, and trimText cuts out the results block. parseAuthors then scans that block with
 * AUTHORS_RESULT and keeps only authors listed with at least one song.
 */
package eu.belvilix.zpevnik.parser.supermusic

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import java.net.URL
import java.util.regex.Pattern

class NoLibraryAuthorSearcher : AbstractSupermusicParser(), IAuthorSearcher {

    companion object {
        const val START_RESULT = "</b></b><br><br><table><Tr><Td class=clanok>"

        /**
         * Group 1 is the author id, optional group 2 the yellow-font markup, group 3 the name, and
         * group 4 the number after "(piesn…:".
         */
        val AUTHORS_RESULT: Pattern = Pattern.compile("""<td><strong><a href="skupina.php\?idskupiny=([0-9]*)"[^>]*(><big><font color=yellow)?>([^<]*)<[^\(]*\(piesn[^:]*:\s*([0-9]*)""")
    }

    private fun parseAuthors(content : String): List<Author> {
        val m = AUTHORS_RESULT.matcher(content)
        val authors = arrayListOf<Author>()
        while (m.find()) {
            val songCount = m.group(4)
            // Authors with no songs are skipped: "(piesne: 12" is kept, "(piesne: 0" is dropped.
            if (songCount.toInt() > 0) {
                val code = m.group(1).trim()

                val name = m.group(3).trim()
                authors += Author(code, name, sourceType)
            }
        }
        return authors
    }

    /**
     * Keeps the text after START_RESULT up to the first table end that follows it.
     */
    private fun trimText(text: String): String {
        val startIndex: Int = text.indexOf(START_RESULT) + START_RESULT.length
        val sub = text.substring(startIndex)
        val endInbdex: Int = sub.indexOf("</td></tr></table>")
        return sub.substring(0, endInbdex).trim()
    }

    override fun getSearchUrl(query: String): URL {
        return  URL("$baseUrl/najdi.php?fraza=on&hladane=${parseQuery(query)}&typhladania=skupina")
    }

    override fun searchAuthors(query: String): List<Author> {
        val searchResults = getHTTPContent(getSearchUrl(query)).trim()
        return parseAuthors(trimText(searchResults))
    }
}
