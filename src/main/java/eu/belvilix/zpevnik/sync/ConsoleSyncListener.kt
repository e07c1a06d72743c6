package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

/**
 * Debugging listener that prints each callback name and its argument to standard output;
 * onException also prints the stack trace. It keeps no state and forwards nothing, so it can sit
 * inside a ListSyncListener next to real listeners.
 */
class ConsoleSyncListener<T : ServerId> : SyncListener<T> {
    override fun onException(e: Throwable) {
        println("onException");e.printStackTrace()
    }

    override fun onFinished() {
        println("onFinished")
    }

    override fun onPlaylist(playlist: PlaylistContainer<out T>) {
        println("onPlaylist $playlist")
    }

    override fun onSong(song: Song) {
        println("onSong $song")
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        println("onSongAddedToPlaylist $plts")
    }

    override fun onStarted(first: Int?, second: Int?) {
        println("onStarted($first, $second)")
    }
}
