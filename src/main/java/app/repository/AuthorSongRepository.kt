/*
 * Answers author searches and per-author song listings by handing each request straight to one of
 * two scrapers created with the repository, returning their lists unchanged and letting their
 * IOException propagate.
 */
package app.repository

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song

import app.scraper.AuthorSearchScraper
import app.scraper.SongListScraper
import app.source.AuthorSearch
import app.source.AuthorSongsSource
import app.songs2.SourceHelper

import java.io.IOException

class AuthorSongRepository : SourceHelper, AuthorSongsSource {

    private val authorSearch: AuthorSearch = AuthorSearchScraper()
    /**
     * Typed as the same interface this class implements, so findSongsByAuthor forwards to it
     * one-to-one.
     */
    private val songsByAuthor: AuthorSongsSource = SongListScraper()

    @Throws(IOException::class)
    override fun findAuthors(query: String): List<Author> {
        return authorSearch.findAuthors(query)
    }

    @Throws(IOException::class)
    override fun findSongsByAuthor(author: Author): List<Song> {
        return songsByAuthor.findSongsByAuthor(author)
    }
}
