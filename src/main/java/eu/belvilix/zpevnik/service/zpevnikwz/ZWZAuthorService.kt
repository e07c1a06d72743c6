/*
 * Author search and author song lookup for one song source, forwarding each call unchanged.
 * Searching and building a search URL use AuthorSearcherZWZ, and listing an author's songs uses
 * AuthorSongParserZWZ. It implements only IAuthorService, which therefore declares getSongs as
 * well.
 */
package eu.belvilix.zpevnik.service.zpevnikwz

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.zpevnikwz.AuthorSearcherZWZ
import eu.belvilix.zpevnik.parser.zpevnikwz.AuthorSongParserZWZ
import eu.belvilix.zpevnik.service.IAuthorService
import java.io.IOException
import java.net.URL

class ZWZAuthorService : IAuthorService {
    private val searcher: IAuthorSearcher = AuthorSearcherZWZ()
    private val songSearcher: IAuthorSongSearcher = AuthorSongParserZWZ()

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
