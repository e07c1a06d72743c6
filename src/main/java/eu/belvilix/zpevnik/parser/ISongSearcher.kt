package eu.belvilix.zpevnik.parser

import eu.belvilix.zpevnik.bo.Song
import java.net.URL

/**
 * getSearchUrl builds the URL that searchSongs queries; the returned list is mutable.
 */
interface ISongSearcher {
    fun getSearchUrl(query: String): URL
    fun searchSongs(query: String): MutableList<Song>
}
