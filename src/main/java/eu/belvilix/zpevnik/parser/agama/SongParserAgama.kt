/*
 * Loads one song's document from the Agama loadDocument endpoint and builds a Song from it. The
 * built song goes through SongChordDetector.replacePlainChords, then setText with the document's
 * text field.
 */
package eu.belvilix.zpevnik.parser.agama

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.util.SongChordDetector
import java.io.StringReader
import java.net.URL
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser

class SongParserAgama : AbstractAgamaParser(), ISongParser {
    private fun apiOrigin(song: Song) = URL("$baseUrl/api/loadDocument?docId=${song.id}")

    override fun getStringContent(song: Song): String = error("not implemented")
    override fun getContent(song: Song): Song {
        return (JSONParser().parse(StringReader(getHTTPContent(apiOrigin(song)))) as JSONObject).let { jo ->
            val s1 = parseSong(jo)
                    .apply {
                        // Author fields come from the incoming song, overwriting any authorId that
                        // parseSong took from an xid record.
                        authorId = song.authorId
                        authorName = song.authorName
                    }
                    .buildFull()
            SongChordDetector.setText(SongChordDetector.replacePlainChords(s1), jo["text"] as String)
        }
    }
}
