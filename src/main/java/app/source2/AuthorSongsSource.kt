/*
 * Loads every song of one author from the JSON endpoint keyed by the author's id. Each entry of
 * the response's songs array becomes a Song stamped with that author, and parse errors surface as
 * IOException.
 */
package app.source2

import app.settings.applyAuthor
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import org.json.simple.parser.ParseException

class AuthorSongsSource : SourceBase(), app.source.AuthorSongsSource {

    @Throws(IOException::class)
    override fun findSongsByAuthor(author: Author): List<Song> {
        try {
            val songs = fetchJson(buildSongsUrl(author))
            // The response root must be an object; any other shape fails this cast rather than the
            // parse.
            return parseSongs(songs as JSONObject, author)
        } catch (e: ParseException) {
            throw IOException(e)
        }

    }

    @Throws(IOException::class)
    private fun buildSongsUrl(author: Author): URL {
        return URL(name2 + "/api/loadSongs?personId=" + author.id)
    }

    private fun parseSongs(root: JSONObject, author: Author): List<Song> {
        val songs = ArrayList<Song>()
        val rootSongs = root["songs"] as JSONArray
        for (o in rootSongs) {
            val songObject = o as JSONObject
            val song = parseSong(songObject)
            // Each built song carries the author that was requested, applied through applyAuthor
            // just before build.
            songs.add(song.applyAuthor(author).build())
        }
        return songs
    }
}
