/*
 * Searches velkyzpevnik for songs by name. It sends the query as the name parameter and cuts the
 * listing between the col-box and ahem divs. Each match becomes a Song through parseSongs, and no
 * song text is downloaded.
 */
package eu.belvilix.zpevnik.parser.velkyzpevnik

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.ISongSearcher
import java.net.URL

class SongSearcherVZ: AbstractVZParser(), ISongSearcher {


    private fun parseContent(content: String?): String {
        //get song names and urls
        return returnBefore(returnAfter(content!!, "<div class=\"col-box\">"), "<div class=\"ahem\">")
    }

    override fun getSearchUrl(query: String): URL {
        return URL(baseUrl + "?kat=&name=" + parseQuery(query) + "&auth=&song=&sort=abc")
    }

    override fun searchSongs(query: String): List<Song> {
        val url = getSearchUrl(query)
        val ret = parseSongs(parseContent(getHTTPContent(url)))

        return ret
    }
}
