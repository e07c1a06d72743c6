/*
 * Searches Agama songs by text. Each search result is an author object carrying its own songs
 * array, so results are flattened into one list of songs, each tagged with the author it was
 * listed under.
 */
package eu.belvilix.zpevnik.parser.agama

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.util.fillAuthor
import java.io.IOException
import java.net.URL
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.ParseException

class SongSearcherAgama : AbstractAgamaParser(), ISongSearcher {
    /**
     * Keeps only songs whose name contains the query ignoring case; e.g. query "rain" keeps "Rain
     * Song" but drops "Sunday".
     */
    private fun getSongs(results: JSONArray, query: String): List<Song> =
            results.flatMap {
                val item = it as JSONObject
                // The result object itself is parsed as the author of every song in its list.
                val author = parseAuthor(item)
                (item["songs"] as JSONArray).mapNotNull { s ->
                    parseSong(s as JSONObject)
                            .takeIf { new -> new.name.containsIgnoreCase(query) }
                            ?.fillAuthor(author)
                            ?.buildFull()
                }
            }

    override fun getSearchUrl(query: String) = URL("$baseUrl/api/findByText?text=${parseQuery(query)}")

    override fun searchSongs(query: String) = try {
        getSongs(search(query), query)
    } catch (e: ParseException) {
        throw IOException(e)
    }
}
