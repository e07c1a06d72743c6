package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

/**
 * Listener whose callbacks all do nothing. It is open, so a subclass can override only the
 * callbacks it needs and silently ignore the rest.
 */
open class EmptySyncListener<T : ServerId> : SyncListener<T> {
    override fun onException(e: Throwable) {
    }

    override fun onFinished() {
    }

    override fun onPlaylist(playlist: PlaylistContainer<out T>) {
    }

    override fun onSong(song: Song) {
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
    }

    override fun onStarted(first: Int?, second: Int?) {
    }
}
