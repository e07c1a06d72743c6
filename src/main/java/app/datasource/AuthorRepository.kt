/*
 * Serves author lookups by passing each call to a fixed source: author searches go to one object
 * and an author's song list to another, with any IOException passing through unchanged.
 */
package app.datasource

import app.songs2.SourceHelper
import app.source.AuthorSearch
import app.source.AuthorSongsSource
import app.source.brnkni.BrnkniAuthorSongSource
import app.source.brnkni.BrnkniAuthorSource
import eu.belvilix.zpevnik.bo.Author
import java.io.IOException

class AuthorRepository : SourceHelper, AuthorSongsSource {
    private val authorSearcher: AuthorSearch = BrnkniAuthorSource()
    private val songsByAuthor: AuthorSongsSource = BrnkniAuthorSongSource()

    @Throws(IOException::class)
    override fun findAuthors(query: String) = authorSearcher.findAuthors(query)
    @Throws(IOException::class)
    override fun findSongsByAuthor(author: Author) = songsByAuthor.findSongsByAuthor(author)
}
