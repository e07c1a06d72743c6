/*
 * Serves song search and song content by forwarding each call to a fixed parser or searcher: full
 * and string content go to SongParserKN, search URLs and results to SongSearcherKN.
 */
package eu.belvilix.zpevnik.service.kytarovenebe

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.parser.kytarovenebe.SongParserKN
import eu.belvilix.zpevnik.parser.kytarovenebe.SongSearcherKN
import eu.belvilix.zpevnik.service.ISongService

import java.io.IOException
import java.net.URL
import java.text.ParseException

class KNSongService : ISongService {
    private val parser: ISongParser = SongParserKN()
    private val searcher: ISongSearcher = SongSearcherKN()

    /**
     * Parsing failures reach the caller as either java.text.ParseException or the json-simple
     * ParseException, as declared here.
     */
    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun getContent(id: Song): Song? {
        return parser.getContent(id)
    }

    @Throws(IOException::class)
    override fun getStringContent(song: Song): String {
        return parser.getStringContent(song)
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return searcher.getSearchUrl(query)
    }

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        return searcher.searchSongs(query)
    }

    /**
     * The source type is taken from the parser, not the searcher.
     */
    override val sourceType: SourceType
        get() = parser.sourceType
}
