/*
 * Fetches one song's full document by its id from the JSON endpoint and rebuilds the song from it.
 * Author id and name are copied from the passed-in song. The text from the response's text field
 * is then attached to the normalized song.
 */
package app.source2

import app.settings.SongTypeDetector
import app.source.SongParser
import eu.belvilix.zpevnik.bo.Song
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser
import java.io.IOException
import java.io.StringReader
import java.net.MalformedURLException
import java.net.URL
import java.text.ParseException

class SongDocumentSource : SourceBase(), SongParser {

    @Throws(IOException::class, ParseException::class)
    override fun fetchText(song: Song): String {
        throw IllegalStateException("not implemented")
    }

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun fetchDetails(song: Song): Song {
        val page = fetchPage(buildDocumentUrl(song))
        // The page is parsed here rather than through fetchJson, so a malformed body throws the
        // json-simple ParseException declared above.
        val songJson = JSONParser().parse(StringReader(page)) as JSONObject
        val songBuilder = parseSong(songJson)
        songBuilder.authorId = song.authorId
        songBuilder.authorName = song.authorName
        val builtSong = songBuilder.build()
        return SongTypeDetector.withText(
                SongTypeDetector.normalizeText(builtSong),
                songJson["text"] as String)
    }

    @Throws(MalformedURLException::class)
    private fun buildDocumentUrl(song: Song): URL {
        return URL("$name2/api/loadDocument?docId=${song.id}")
    }
}
