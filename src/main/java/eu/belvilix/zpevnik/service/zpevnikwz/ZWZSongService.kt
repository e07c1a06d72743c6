package eu.belvilix.zpevnik.service.zpevnikwz

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.parser.zpevnikwz.SongParserZWZ
import eu.belvilix.zpevnik.parser.zpevnikwz.SongSearcherZWZ
import eu.belvilix.zpevnik.service.ISongService
import java.io.IOException
import java.net.URL
import java.text.ParseException

/**
 * Song search and content download for one song source, forwarding each call unchanged. Searching
 * and building a search URL use SongSearcherZWZ. Fetching parsed or raw song content and reporting
 * the source type use SongParserZWZ. Both delegates are created together with the service and kept
 * for its lifetime.
 */
class ZWZSongService : ISongService {
    private val parser: ISongParser = SongParserZWZ()
    private val searcher: ISongSearcher = SongSearcherZWZ()

    /**
     * Despite its name, id is a whole Song, and the parser returns the Song with its content
     * filled in.
     */
    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun getContent(id: Song): Song {
        return parser.getContent(id)
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return searcher.getSearchUrl(query)
    }

    override fun getSourceType(): SourceType {
        return parser.sourceType
    }

    @Throws(IOException::class)
    override fun getStringContent(song: Song): String {
        return parser.getStringContent(song)
    }

    @Throws(IOException::class)
    override fun searchSongs(query: String): List<Song> {
        return searcher.searchSongs(query)
    }
}
