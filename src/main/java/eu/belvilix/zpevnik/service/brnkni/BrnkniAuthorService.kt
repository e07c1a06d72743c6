/*
 * Makes author lookups for this source available through the service interfaces by forwarding
 * calls. Author search and its URL go to the searcher, and an author's songs come from the song
 * searcher. Both are built with the service, and any IOException they raise propagates unchanged.
 */
package eu.belvilix.zpevnik.service.brnkni

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.brnkni.AuthorSearcherBrnkni
import eu.belvilix.zpevnik.parser.brnkni.AuthorSongParserBrnkni
import eu.belvilix.zpevnik.service.IAuthorService
import java.io.IOException
import java.net.URL

class BrnkniAuthorService : IAuthorService, IAuthorSongSearcher {
    private val searcher: IAuthorSearcher = AuthorSearcherBrnkni()
    private val songSearcher: IAuthorSongSearcher = AuthorSongParserBrnkni()
    @Throws(IOException::class)
    override fun getSongs(author: Author): List<Song> {
        return songSearcher.getSongs(author)
    }

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author> {
        return searcher.searchAuthors(query)
    }

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return searcher.getSearchUrl(query)
    }

}
