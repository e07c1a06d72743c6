/*
 * Shared base for the Agama JSON API clients. It fetches a URL as text with a fixed user agent and
 * parses it with json-simple. It then turns JSON objects into Author values or SongBuilder
 * instances tagged with this source. Subclasses build a URL, call search or getJSONContent, then
 * map the results through parseAuthor and parseSong.
 */
package eu.belvilix.zpevnik.parser.agama

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SongType
import eu.belvilix.zpevnik.builder.SongBuilder
import eu.belvilix.zpevnik.parser.AbstractParser
import java.io.StringReader
import java.net.URL
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser

open class AbstractAgamaParser : AbstractParser(KnownSourceType.AGAMA, "http://${KnownSourceType.AGAMA.hostname}") {
    companion object {
        private const val USER_AGENT = "eu.example.zpevnik"
    }

    /**
     * Returns whatever json-simple produced (object, array or scalar), so callers must cast; a
     * malformed body raises ParseException.
     */
    protected fun getJSONContent(url: URL): Any {
        return JSONParser().parse(StringReader(getHTTPContent(url, USER_AGENT)))
    }

    open fun getSearchUrl(query: String) = URL("$baseUrl/api/findByText?text=${parseQuery(query)}")

    protected fun search(query: String): JSONArray {
        return getJSONContent(getSearchUrl(query)) as JSONArray
    }

    protected fun parseAuthor(authorObject: JSONObject) =
        Author(
                authorObject["id"] as String,
                authorObject["name"] as String,
                sourceType
        )

    protected fun parseSong(songObject: JSONObject) = SongBuilder.empty().apply {
        // Objects carrying xid use that as the song id and treat their id field as the author's id
        // instead.
        if ("xid" in songObject) {
            id = songObject["xid"] as String?
            authorId = songObject["id"] as String?
        } else {
            id = songObject["id"] as String?
        }
        source = sourceType
        name = songObject["name"] as String?
        type = SongType.TEXT
    }
}
