/*
 * Holds either a song list or an exception. The public constructors set exactly one of them, and
 * deliverToListener relies on that when unwrapping.
 */
package app.task

import eu.belvilix.zpevnik.bo.Song

class SongsResult private constructor(songs: List<Song>?, exception: Exception?) {
    val songs: List<Song>?
    val exception: Exception?

    constructor(songs: List<Song>) : this(songs, null) {}
    constructor(exception: Exception) : this(null, exception) {}

    val isFailed: Boolean
        get() = exception != null

    init {
        this.songs = songs
        this.exception = exception
    }
}
