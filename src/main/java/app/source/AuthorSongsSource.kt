/*
 * Single-method contract, usable as a lambda, listing the songs of one given author.
 */
package app.source

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song

fun interface AuthorSongsSource {

    fun findSongsByAuthor(author: Author): List<Song>
}
