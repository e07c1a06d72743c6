/*
 * Author search and author song lookup for one song source, delegating each call unchanged.
 * Building a search URL and searching authors go to AuthorSearcherVZ, and listing an author's
 * songs goes to AuthorSongParserVZ. Because it implements IAuthorSongSearcher as well, it can
 * serve callers that need only that interface.
 */
package eu.belvilix.zpevnik.service.velkyzpevnik

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.velkyzpevnik.AuthorSearcherVZ
import eu.belvilix.zpevnik.parser.velkyzpevnik.AuthorSongParserVZ
import eu.belvilix.zpevnik.service.IAuthorService
import java.io.IOException
import java.net.URL

class VZAuthorService : IAuthorService, IAuthorSongSearcher {
    private val searcher: IAuthorSearcher = AuthorSearcherVZ()
    private val songSearcher: IAuthorSongSearcher = AuthorSongParserVZ()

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
