/*
 * Shared base for the JSON sources: it fetches a URL, parses the body with json-simple, and maps
 * author and song objects into domain types tagged with this source's type. Subclasses build their
 * request URL, call fetchJson or searchJson, then walk the result with parseAuthor and parseSong.
 */
package app.source2

import app.song.builder.SongBuilder
import app.source.SongSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SongType
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser
import org.json.simple.parser.ParseException
import java.io.IOException
import java.io.StringReader
import java.net.URL

/**
 * base source for the json api
 */
open class SourceBase : SongSource(KnownSourceType.AGAMA, "http://" + KnownSourceType.AGAMA.hostname) {

    @Throws(IOException::class, ParseException::class)
    protected fun fetchJson(url: URL): Any {
        val data = fetchPageWithCharset(url, "eu.example.zpevnik")
        val parser = JSONParser()
        return parser.parse(StringReader(data))
    }

    @Throws(IOException::class, ParseException::class)
    protected fun searchJson(query: String): JSONArray {
        // Search responses must be top-level arrays, and an object here fails the cast.
        return fetchJson(buildSearchUrl(query)) as JSONArray
    }

    protected fun parseAuthor(authorObject: JSONObject): Author {
        // Both fields are cast to non-null String, so a missing or non-string id or name throws.
        return Author(authorObject["id"] as String, authorObject["name"] as String, sourceType)
    }

    protected fun parseSong(songObject: JSONObject): SongBuilder {
        val songBuilder = SongBuilder.create()
        // When xid is present it becomes the song id and id is read as the author id; for example
        // {xid:"7", id:"3"} gives id 7 and authorId 3.
        if (songObject.containsKey("xid")) {
            songBuilder.id = songObject["xid"] as String?
            songBuilder.authorId = songObject["id"] as String?
        } else {
            songBuilder.id = songObject["id"] as String?
        }
        songBuilder.source = sourceType
        songBuilder.name = songObject["name"] as String?
        songBuilder.type = SongType.TEXT
        return songBuilder
    }

    @Throws(IOException::class)
    open fun buildSearchUrl(query: String): URL {
        // The query goes through encodeQuery before it is appended to the endpoint.
        return URL(name2 + "/api/findByText?text=" + encodeQuery(query))
    }

    companion object {
    }
}
