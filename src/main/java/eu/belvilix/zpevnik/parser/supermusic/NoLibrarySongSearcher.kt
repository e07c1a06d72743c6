/*
 * Searches the supermusic site for songs: searchSongs builds the query URL, downloads the page,
 * cuts out the results block with trimText and turns every SONG_RESULT match into a Song in
 * parseSongs. The returned songs keep the page's order and carry no song text.
 */
package eu.belvilix.zpevnik.parser.supermusic

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.util.SongUtil
import java.net.URL
import java.util.regex.Pattern

/**
 * Search songs - doesn't use Library
 */
class NoLibrarySongSearcher: AbstractSupermusicParser(), ISongSearcher{

    /**
     * The query goes through parseQuery before it is appended; the other parameters are fixed.
     */
    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl + "/najdi.php?fraza=on&hladane=" + parseQuery(query) + "&typhladania=piesen")
    }

    /**
     * In SONG_RESULT, exactly ten characters after the song name are skipped before the type is
     * read up to the next '('.
     */
    companion object {
        const val START_RESULT = "<td valign=\"top\" class=\"clanok\">"

        // groups: 1 author id, 2 song id, 3 song name, 4 song type, 5 author name
        val SONG_RESULT = Pattern.compile("idskupiny=([0-9]*)&idpiesne=([0-9]*)\" target=\"_parent\"><b>([^<]*).{10}([^(]*)[^>]*>([^<]*)")
    }

    private fun trimText(text: String): String {
        // Keeps what follows the first START_RESULT and then cuts at the first empty spacer cell,
        // so the regex only sees the result rows.
        val afterStart = text.substring(text.indexOf(START_RESULT) + START_RESULT.length)
        return afterStart.substring(0, afterStart.indexOf("<td width=\"5\" valign=\"top\"></td>")).trim { it <= ' ' }
    }

    private fun parseSongs(text: String): List<Song> {
        val ret = mutableListOf<Song>()

        var m = SONG_RESULT.matcher(text)
        var group: String
        while (m.find()) {
            // Each match gets a fresh builder with empty text, so each Song holds only its id,
            // name, type, author and source.
            val songBuilder = SongBuilder(text = "")

            group = m.group(1).trim { it <= ' ' }
            val a = Author(group, m.group(5).trim { it <= ' ' }, sourceType)
            SongUtil.fillAuthor(songBuilder, a)

            songBuilder.id = m.group(2).trim { it <= ' ' }
            songBuilder.name = m.group(3).trim { it <= ' ' }
            songBuilder.type = SongType.Companion.map(m.group(4).trim { it <= ' ' })
            songBuilder.source = sourceType
            val s = songBuilder.buildFull()

            ret.add(s)
        }
        return ret
    }

    override fun searchSongs(query: String): List<Song> {
        // The !! turns a null download into a NullPointerException before any parsing.
        val html = getHTTPContent(getSearchUrl(query))!!.trim { it <= ' ' }
        val text = trimText(html)

        return parseSongs(text)
    }
}
