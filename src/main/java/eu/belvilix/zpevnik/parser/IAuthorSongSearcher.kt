/*
 * Adapts per-author song listing to AuthorSongsSource by delegating findSongsByAuthor to getSongs.
 */
package eu.belvilix.zpevnik.parser

import app.source.AuthorSongsSource
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song

interface IAuthorSongSearcher : AuthorSongsSource {
    fun getSongs(author: Author): List<Song>
    override fun findSongsByAuthor(author: Author) = getSongs(author)
}
