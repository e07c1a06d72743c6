/*
 * Serves songs from one source by forwarding each call to one of two objects. The parser fills in
 * a song's content, returns it as text and reports the source type. The searcher finds songs and
 * builds search URLs. Both are created once with the service and reused for every call.
 */
package eu.belvilix.zpevnik.service.agama

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.parser.ISongSearcher
import eu.belvilix.zpevnik.parser.agama.SongParserAgama
import eu.belvilix.zpevnik.parser.agama.SongSearcherAgama
import eu.belvilix.zpevnik.service.ISongService
import java.io.IOException
import java.net.URL
import java.text.ParseException

public class AgamaSongService : ISongService {
    private val parser: ISongParser = SongParserAgama()
    private val searcher: ISongSearcher = SongSearcherAgama()
    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun getContent(id: Song): Song {
        return parser.getContent(id)
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return searcher.getSearchUrl(query)
    }

    override fun getSourceType(): SourceType {
        return parser.getSourceType()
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
