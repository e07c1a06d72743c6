/*
 * Searches songs through the text-search endpoint, whose response is an array of authors, each
 * holding a nested songs array. Only songs whose names match the query are returned, and each one
 * is tagged with its enclosing author.
 */
package app.source2

import app.settings.applyAuthor
import app.source.SongSearch
import eu.belvilix.zpevnik.bo.Song
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import org.json.simple.parser.ParseException

class SongSearchSource : SourceBase(), SongSearch {
    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        try {
            val r = searchJson(query)
            return parseSearchSongs(r, query)
        } catch (e: ParseException) {
            throw IOException(e)
        }

    }

    @Throws(IOException::class)
    override fun buildSearchUrl(query: String): URL {
        return URL(name2 + "/api/findByText?text=" + encodeQuery(query))
    }

    /**
     * The loop variables are named for authors, but the result holds songs. An author whose songs
     * all fail the name check adds nothing.
     */
    private fun parseSearchSongs(authors: JSONArray, query: String): List<Song> {
        val result = ArrayList<Song>()
        for (authorO in authors) {
            val author = authorO as JSONObject
            val a = parseAuthor(author)
            // Every author object must carry a songs array; a missing one fails the cast.
            val songs = author["songs"] as JSONArray
            for (o: Any? in songs) {
                val s = o as JSONObject
                val songBuilder = parseSong(s)
                if (containsText(songBuilder.name, query)) {
                    result.add(songBuilder.applyAuthor(a).build())
                }
            }
        }
        return result
    }
}
