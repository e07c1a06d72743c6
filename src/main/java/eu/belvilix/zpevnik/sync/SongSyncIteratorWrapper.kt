/*
 * Turns an iterator of songs into an iterator of GsonSong, reporting each song to listener as it
 * is pulled.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.gson.GsonSong
import eu.belvilix.zpevnik.bo.gson.toGsonSong
import eu.belvilix.zpevnik.bo.iface.ServerId

class SongSyncIteratorWrapper(
    private val iterator: Iterator<Song>,
    private val listener: SyncListener<ServerId>
) : Iterator<GsonSong> {
    override fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    override fun next(): GsonSong {
        iterator.next().let {
            // onSong runs before toGsonSong, so the listener hears about a song even if its
            // conversion then throws.
            listener.onSong(it)
            return it.toGsonSong()
        }
    }

    fun remove() {
        //do nothing
    }
}
