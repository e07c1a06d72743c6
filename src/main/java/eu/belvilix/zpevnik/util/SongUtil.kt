/*
 * Copies an author's id and name into a song, either mutating a SongBuilder in place or returning
 * an altered copy of an immutable Song.
 */
package eu.belvilix.zpevnik.util

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.builder.SongBuilder

object SongUtil {
    @JvmStatic
    fun fillAuthor(song: SongBuilder, author: Author) {
        // (SongUtilKt's SongBuilder.fillAuthor, which is out of the build)
        song.authorId = author.id
        song.authorName = author.name
    }

    fun fillAuthor(song: Song, author: Author): Song {
        // The passed Song is not modified.
        return song.copy(authorId = author.id, authorName = author.name)
    }
}
