/*
 * Lists the songs of one author. The author's id builds the author page URL, that page is fetched,
 * and the tablist block after the heading is cut out. Each tab link in the block becomes a Song.
 * Every Song gets the author data filled in by SongUtil and the parser's source type. Its id, name
 * and type come from the link.
 */
package eu.belvilix.zpevnik.parser.kytarovenebe

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

class AuthorSongParserKN : AbstractKNParser(), IAuthorSongSearcher {

    /**
     * Group 1 is the song id, group 2 the link text used as the name, and group 3 the span title
     * that SongType.map reads as the song type.
     */
    protected var searchResultPattern2 = Pattern.compile("<a href=\"ukaz-tabulaturu.php\\?id=([0-9]*)\">([^<]*)</a>\\s*<span title=\"([^\"]*)")

    private fun getURL(author: Author): URL {
        return URL(baseUrl + "ukaz-skupinu.php?id=" + author.id)
    }

    private fun parseContent(html: String?): String {
        // The two cuts run in this order so that the search goes past the heading first. Any
        // tablist that appears earlier in the page is skipped.
        val t = returnAfter(html!!, "Tabulatury a akordy")
        val vnitrni = returnAfter(t, "\"tablist\">")
        return returnBefore(vnitrni, "</div>")
    }

    @Throws(IOException::class)
    override fun getSongs(author: Author): List<Song> {
        val url = getURL(author)
        return parseSongs(parseContent(getHTTPContent(url)), author)
    }

    protected fun parseSongs(content: String, author: Author): List<Song> {
        val songs = ArrayList<Song>()
        val matcher = searchResultPattern2.matcher(content)
        while (matcher.find()) {
            val sb = SongBuilder.empty()
            SongUtil.fillAuthor(sb, author)
            sb.id = matcher.group(1).trim { it <= ' ' }
            sb.name = matcher.group(2).trim { it <= ' ' }
            sb.source = sourceType
            sb.type = SongType.map(matcher.group(3).trim { it <= ' ' }.lowercase(Locale.FRANCE))
            songs.add(sb.buildFull())
        }
        return songs
    }
}
