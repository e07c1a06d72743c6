/*
 * Serves author search and an author's song list by forwarding each call to one of two fixed
 * parser objects: searching goes to AuthorSearcherKN and listing songs to AuthorSongParserKN.
 */
package eu.belvilix.zpevnik.service.kytarovenebe

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher
import eu.belvilix.zpevnik.parser.kytarovenebe.AuthorSearcherKN
import eu.belvilix.zpevnik.parser.kytarovenebe.AuthorSongParserKN
import eu.belvilix.zpevnik.service.IAuthorService

import java.io.IOException
import java.net.URL

/**
 * Implements IAuthorSongSearcher as well as IAuthorService, so it can stand wherever either is
 * expected; IOExceptions from the parsers pass through unchanged.
 */
class KNAuthorService : IAuthorService, IAuthorSongSearcher {
    private val searcher: IAuthorSearcher = AuthorSearcherKN()
    private val songSearcher: IAuthorSongSearcher = AuthorSongParserKN()

    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        return searcher.getSearchUrl(query)
    }

    @Throws(IOException::class)
    override fun searchAuthors(query: String): List<Author>? {
        return searcher.searchAuthors(query)
    }

    @Throws(IOException::class)
    override fun getSongs(author: Author): List<Song> {
        return songSearcher.getSongs(author)
    }
}
