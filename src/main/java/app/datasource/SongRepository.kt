/*
 * Implements the song service by delegating to two fixed sources. One parser loads a song's
 * details and text and reports the source type. A separate searcher answers text queries.
 */
package app.datasource

import app.songs2.SongService
import app.source.SongParser
import app.source.SongSearch
import app.source.brnkni.BrnkniSearchSource
import app.source.brnkni.BrnkniSongSource
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import java.io.IOException
import java.text.ParseException

class SongRepository : SongService {
    private val songLoader: SongParser = BrnkniSongSource()
    private val songSearcher: SongSearch = BrnkniSearchSource()

    /**
     * Declares both the java.text ParseException and the org.json.simple one for Java callers; the
     * body itself just passes on whatever the parser throws.
     */
    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun fetchDetails(id: Song) = songLoader.fetchDetails(id)
    @Throws(IOException::class)
    override fun fetchText(song: Song) = songLoader.fetchText(song)
    override val sourceType: SourceType
        get() = songLoader.sourceType
    @Throws(IOException::class)
    override fun searchSongs(query: String) = songSearcher.searchSongs(query)
}
