/*
 * Offers author search and the songs of a given author for this source by handing every call to
 * one of two fields. The searcher answers author queries and builds their URLs. The song searcher
 * lists an author's songs. IOException from either is passed through unchanged.
 */
package eu.belvilix.zpevnik.service.akordytexty

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.akordytexty.AuthorSearcherAT
import eu.belvilix.zpevnik.parser.akordytexty.AuthorSongParserAT
import eu.belvilix.zpevnik.service.IAuthorService
import java.io.IOException
import java.net.URL

class ATAuthorService : IAuthorService, IAuthorSongSearcher {
    private val searcher: IAuthorSearcher = AuthorSearcherAT()
    private val songSearcher: IAuthorSongSearcher = AuthorSongParserAT()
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
