/*
 * Searches the akordytexty site for songs. searchSongs builds a query URL, downloads the page, and
 * narrows it with parseContent, using the content div, two closing script tags and a closing div
 * as markers. parseSongs then turns each match of searchResultPattern into a Song, taking the
 * author from the same match. Because of this order, parseSongs only ever sees the narrowed part
 * of the page.
 */
package eu.belvilix.zpevnik.parser.akordytexty

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Pattern

class SongSearcherAT : AbstractATParser(), ISongSearcher {

    /**
     * Groups: 1 is the song id, 2 the song name, 3 the interpreter id, and 4 the interpreter text
     * after " /" up to the next tag. Either id group may match an empty string.
     */
    protected var searchResultPattern = Pattern.compile("<A class=nav3 href=\"index.php\\?id_skladby=([a-z0-9]*)&act=detail\">([^<]*)</A><A href=\"index.php\\?id_interpret=([a-z0-9]*)&act=skladb\"> \\/([^<]*)")

    private fun parseContent(content: String?): String {
        val returnAfter = returnAfter(content!!, "<div id=\"content\">")
        return returnBefore(returnAfter(returnAfter(returnAfter!!, "</script>"), "</script>"), "</div>")
    }

    override fun getSearchUrl(query: String) = URL(getBaseUrl() + "index.php?hltex=" + parseQuery(query) + "&act=hledaniNS")

    protected fun parseSongs(content: String): List<Song> {
        val ret = ArrayList<Song>()
        val matcher = searchResultPattern.matcher(content)

        while (matcher.find()) {
            val builder = SongBuilder.empty()
            //id
            builder.id = matcher.group(1).trim()
            //name
            builder.name = matcher.group(2).trim()
            //type
            builder.type = SongType.NEZNAMY
            //zdroj
            builder.source = getSourceType()
            //autor
            val authorId = matcher.group(3).trim()
            val authorFamilyName = matcher.group(4).trim()
            // For a row ending in "id_interpret=x9&act=skladb"> /Band", the author gets id "x9"
            // and family name "Band". Every song found here gets type NEZNAMY.
            SongUtil.fillAuthor(builder, Author(authorId, authorFamilyName, getSourceType()))

            ret.add(builder.buildFull())
        }
        return ret
    }

    override fun searchSongs(query: String): List<Song> {
        val url = getSearchUrl(query)
        return parseSongs(parseContent(getHTTPContent(url!!)))
    }
}
