/*
 * Song service that delegates to a fixed parser and searcher pair: searching and search URLs go to
 * SongSearcherPA, while a song's content, its text and the source type come from SongParserPA. No
 * caching or error handling is added, so each call reaches its delegate and any exception
 * propagates unchanged.
 */
package eu.belvilix.zpevnik.service.pisnickyakordy

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.parser.pisnickyakordy.SongParserPA
import eu.belvilix.zpevnik.parser.pisnickyakordy.SongSearcherPA
import eu.belvilix.zpevnik.service.ISongService
import java.io.IOException
import java.net.URL
import java.text.ParseException

class PASongService : ISongService {

    private val parser: ISongParser = SongParserPA()
    private val searcher: ISongSearcher = SongSearcherPA()

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun getContent(id: Song): Song = parser.getContent(id)

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL = searcher.getSearchUrl(query)

    /**
     * Reports whatever source type the parser declares.
     */
    override fun getSourceType(): SourceType = parser.sourceType

    @Throws(IOException::class)
    override fun getStringContent(song: Song): String = parser.getStringContent(song)

    @Throws(IOException::class)
    override fun searchSongs(query: String): MutableList<Song> = searcher.searchSongs(query)
}
