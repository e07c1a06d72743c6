/*
 * Searches a site for songs and exposes the URL it queries for a given text.
 */
package eu.belvilix.zpevnik.parser

import eu.belvilix.zpevnik.bo.Song
import app.source.SongSearch
import java.net.URL

interface ISongSearcher : SongSearch {
    fun getSearchUrl(query: String): URL
    override fun searchSongs(query: String): List<Song>
}
