package eu.belvilix.zpevnik.parser

import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.Song

/**
 * Returns a mutable list of the given author's songs.
 */
interface IAuthorSongSearcher {
    fun getSongs(author: Author): MutableList<Song>
}
