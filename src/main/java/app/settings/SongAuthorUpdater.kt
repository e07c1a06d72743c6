/*
 * Sets a song's author in one of two ways: it returns a copy of a Song carrying the author's id
 * and name, or it hands the author to a SongBuilder.
 */
package app.settings

import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song

object SongAuthorUpdater {
    fun assignAuthor(song: Song, author: Author): Song {
        return song.copy(authorId = author.id, authorName = author.name)
    }

    @JvmStatic
    fun setAuthor(song: SongBuilder, author: Author) {
        song.applyAuthor(author)
    }
}
