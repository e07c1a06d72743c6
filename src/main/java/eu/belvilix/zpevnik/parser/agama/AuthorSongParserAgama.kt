/*
 * Lists an author's songs from the Agama loadSongs endpoint. Each entry of the response's songs
 * array goes through parseSong, is filled with the given author, and is fully built.
 */
package eu.belvilix.zpevnik.parser.agama

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.util.fillAuthor
import java.io.IOException
import java.net.URL
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.ParseException

class AuthorSongParserAgama : AbstractAgamaParser(), IAuthorSongSearcher {
    private fun getURL(author: Author) = URL("$baseUrl/api/loadSongs?personId=${author.id}")

    /**
     * Expects the response to be an object with a songs array; any other shape throws
     * ClassCastException, which the catch in getSongs does not wrap.
     */
    private fun parseSongs(content: JSONObject, author: Author): List<Song> =
        (content["songs"] as JSONArray).map {
            parseSong(it as JSONObject)
                    .fillAuthor(author)
                    .buildFull()
        }

    override fun getSongs(author: Author): List<Song> = try {
        parseSongs(getJSONContent(getURL(author)) as JSONObject, author)
    } catch (e: ParseException) {
        throw IOException(e)
    }
}
