/*
 * Author search and author song lookup for one song source, delegating every call unchanged.
 * Building a search URL and searching authors go to a NoLibraryAuthorSearcher, while listing an
 * author's songs goes to a NoLibraryAuthorSongParser. The service also implements
 * IAuthorSongSearcher, so it can be passed wherever that interface is expected.
 */
package eu.belvilix.zpevnik.service.supermusic

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.supermusic.NoLibraryAuthorSearcher
import eu.belvilix.zpevnik.parser.supermusic.NoLibraryAuthorSongParser
import eu.belvilix.zpevnik.service.IAuthorService
import java.io.IOException
import java.net.URL

class SMAuthorService : IAuthorService, IAuthorSongSearcher {
    private val searcher: IAuthorSearcher = NoLibraryAuthorSearcher()
    /**
     * Created once with the service and reused for every getSongs call.
     */
    private val songSearcher: IAuthorSongSearcher = NoLibraryAuthorSongParser()

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return searcher.getSearchUrl(query)
    }

    @Throws(IOException::class)
    override fun getSongs(author: Author): List<Song> {
        return songSearcher.getSongs(author)
    }

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author> {
        return searcher.searchAuthors(query)
    }
}
