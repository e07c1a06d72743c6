/*
 * Lists the songs of one author. getSongs fetches the page at the base URL plus the author's id,
 * cuts out the region between the com_lyrics and album markers, and scans it with
 * searchResultPattern. Each link found becomes a fully built Song carrying the given author, this
 * source type and type NEZNAMY.
 */
package eu.belvilix.zpevnik.parser.pisnickyakordy

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

class AuthorSongParserPA : AbstractPAParser(), IAuthorSongSearcher {
    protected var searchResultPattern: Pattern = Pattern.compile("<a title=\"[^\"]+\" href=\"([^\"]*)\">\\s*<i class='glyphicon'>[^<]+</i>&nbsp;\\s*<span class=\"item-title\">\\s*([^<]*)</span>\\s*</a>")

    @Throws(IOException::class)
    private fun getURL(author: Author): URL {
        return URL(baseUrl + author.id)
    }

    private fun parseContent(content: String?): String {
        // A null page fails here with NullPointerException before any parsing.
        var tmp: String = content!!
        tmp = tmp.returnAfter("id=\"com_lyrics\"")
        return tmp.returnBefore("id=\"album\"")
    }

    @Throws(IOException::class)
    override fun getSongs(author: Author): List<Song> {
        val parsed = parseContent(getHTTPContent(getURL(author)))
        val parsedResult = parseSongs(parsed, author)
        return parsedResult
    }

    protected fun parseSongs(content: String, author: Author): MutableList<Song> {
        val result = ArrayList<Song>()
        val m = searchResultPattern.matcher(content)
        while (m.find()) {
            // A fresh builder is made for each match, so no fields carry over from the previous
            // song.
            val builder = SongBuilder.empty()
            SongUtil.fillAuthor(builder, author)
            // The href is kept as the id, with leading and trailing spaces and control characters
            // trimmed.
            val id = m.group(1).trim { it <= ' ' }
            builder.setId(id)
            val name = m.group(2).trim { it <= ' ' }
            builder.setName(name)
            builder.setSource(sourceType)
            builder.setType(SongType.NEZNAMY)
            val song = builder.buildFull()
            result.add(song)
        }
        return result
    }
}
