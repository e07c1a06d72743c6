/*
 * Searches by song title, not by author: the query fills the nazev parameter while autor stays
 * empty, the page is narrowed to the songy div, and each result row becomes a Song carrying its
 * author id and name. searchSongs chains the URL, the download, the narrowing and the parsing.
 */
package eu.belvilix.zpevnik.parser.zpevnikwz

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.ISongSearcher
import java.io.IOException
import java.net.URL
import java.util.regex.Pattern

/**
 * Searches for song name ** NOT AUTHOR
 */
class SongSearcherZWZ : AbstractZWZParser(), ISongSearcher {
    /**
     * Uses the same row shape as author search: groups 1 and 2 are the song id and name, and
     * groups 3 and 4 the author id and name. A row matches only if the author link holds the next
     * '=' after the song link.
     */
    protected var searchResultPattern: Pattern = Pattern.compile("href=\"\\?id=([0-9]*)\">([^<]*)<[^=]*=\"\\?id=([0-9]*)\">([^<]*)")


    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        val SEARCH_REQUEST = "index.php?nazev=%s&slova=&autor=&pg=vysledky_vyhledavani"
        return URL(baseUrl + String.format(SEARCH_REQUEST, parseQuery(query)))
    }

    /**
     * Rows are not deduplicated, so a title listed twice yields two songs.
     */
    protected fun parseSongs(content: String): List<Song> {
        val result = ArrayList<Song>()
        val matcher = searchResultPattern.matcher(content)
        while (matcher.find()) {
            val song = SongBuilder.empty()

            song.setId(matcher.group(1).trim { it <= ' ' })
            song.setName(matcher.group(2).trim { it <= ' ' })
            song.setAuthorId(matcher.group(3).trim { it <= ' ' })
            song.setAuthorName(matcher.group(4).trim { it <= ' ' })
            song.setType(SongType.NEZNAMY)
            song.setSource(sourceType)

            result.add(song.buildFull())
        }

        return result
    }

    private fun parseContent(content: String): String {
        return returnBefore(returnAfter(content, "<div class=\"songy\">"), "</div>")
    }

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        return parseSongs(parseContent(getHTTPContent(getSearchUrl(query))))
    }
}
