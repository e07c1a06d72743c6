/*
 * Serves song search, detail fetching and text fetching by forwarding to two scrapers, one for
 * search and another for details and text. Nothing is cached here, so each call reaches the
 * scraper again and its exceptions pass through unchanged.
 */
package app.repository

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType

import app.scraper.SongSearchScraper
import app.scraper.SongTextScraper
import app.source.SongParser
import app.source.SongSearch
import app.songs2.SongService

import java.io.IOException
import java.text.ParseException

class SongRepository : SongService {

    private val songSource: SongParser = SongTextScraper()
    private val songSearch: SongSearch = SongSearchScraper()

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        return songSearch.searchSongs(query)
    }

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun fetchDetails(id: Song): Song {
        return songSource.fetchDetails(id)
    }

    /**
     * Taken from the detail and text scraper, not the search one.
     */
    override val sourceType: SourceType
        get() = songSource.sourceType

    @Throws(IOException::class)
    override fun fetchText(song: Song): String {
        return songSource.fetchText(song)
    }
}
