/*
 * Fan-out listener that forwards each callback, with the same arguments, to every listener it
 * holds, in list order. With no listeners, every callback does nothing. If one listener throws,
 * the loop stops there, and the later listeners miss that callback.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.util.Preconditions

class ListSyncListener<T : ServerId> : SyncListener<T> {
    private val listeners: Iterable<SyncListener<T>>

    constructor(vararg listeners: SyncListener<T>) {
        // Keeps a list view of the passed listeners, in the order given.
        this.listeners = listeners.asList()
    }

    constructor(listeners: List<SyncListener<T>>) {
        Preconditions.checkNotNull(listeners, "listeners")
        // Stores the caller's list itself, not a copy, so any later change to that list changes
        // who gets notified.
        this.listeners = listeners
    }

    override fun onException(e: Throwable) {
        listeners.forEach { it.onException(e) }
    }

    override fun onFinished() {
        listeners.forEach { it.onFinished() }
    }

    override fun onPlaylist(playlist: PlaylistContainer<out T>) {
        listeners.forEach { it.onPlaylist(playlist) }
    }

    override fun onSong(song: Song) {
        listeners.forEach { it.onSong(song) }
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        listeners.forEach { it.onSongAddedToPlaylist(plts) }
    }

    override fun onStarted(first: Int?, second: Int?) {
        listeners.forEach { it.onStarted(first, second) }
    }
}
