/*
 * Holds either a song list or the exception that replaced it, and isCrash tells which one.
 */
package eu.belvilix.zpevnik.task.loader.song

import eu.belvilix.zpevnik.bo.Song

class SongLoaderResult private constructor(val songs: List<Song>?, val exception: Exception?) {
    constructor(songs: List<Song>) : this(songs, null)

    constructor(exception: Exception) : this(null, exception)

    val isCrash: Boolean
        get() = exception != null
}
