/*
 * Turns an iterator of playlist containers into an iterator of GsonPlaylist, reporting each
 * playlist to listener as it is pulled.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.gson.GsonPlaylist
import eu.belvilix.zpevnik.bo.gson.toGsonPlaylist
import eu.belvilix.zpevnik.bo.iface.ServerId

class PlaylistSyncIteratorWrapper(
        private val iterator: Iterator<PlaylistContainer<out ServerId>>,
        private val listener: SyncListener<ServerId>
): Iterator<GsonPlaylist> {
    override fun hasNext(): Boolean {
        return iterator.hasNext()
    }

    override fun next(): GsonPlaylist {
        val next = iterator.next()
        // The conversion runs before onPlaylist, so if toGsonPlaylist throws, the listener never
        // hears about that playlist.
        val gsonPlaylist = next.toGsonPlaylist()
        listener.onPlaylist(next)
        return gsonPlaylist
    }

    /**
     * Not an override of Kotlin's read-only Iterator, and it does nothing.
     */
    fun remove() {
        //do nothing
    }
}
