/*
 * Author lookup that forwards every call to one of two delegates: search URLs and author searches
 * go to AuthorSearcherPA, and an author's song list goes to AuthorSongParserPA. It holds no state
 * beyond these two objects, and IOExceptions from the delegates pass straight to the caller.
 */
package eu.belvilix.zpevnik.service.pisnickyakordy

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.pisnickyakordy.AuthorSearcherPA
import eu.belvilix.zpevnik.parser.pisnickyakordy.AuthorSongParserPA
import eu.belvilix.zpevnik.service.IAuthorService
import java.io.IOException
import java.net.URL

class PAAuthorService : IAuthorService, IAuthorSongSearcher {
    private val searcher: IAuthorSearcher = AuthorSearcherPA()
    private val songSearcher: IAuthorSongSearcher = AuthorSongParserPA()

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL = searcher.getSearchUrl(query)

    @Throws(IOException::class)
    override fun getSongs(author: Author): MutableList<Song> = songSearcher.getSongs(author)

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author> = searcher.searchAuthors(query)
}
