/*
 * Wraps a SyncListener so that an exception thrown by its onFinished, onPlaylist, onSong,
 * onSongAddedToPlaylist or onStarted handler is caught and passed to the same listener's
 * onException instead of reaching the caller. Callbacks not overridden here fall through to
 * EmptySyncListener.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

class WrapAndThrowListener<T : ServerId>(val listener: SyncListener<T>) : EmptySyncListener<T>() {
    /**
     * Forwarded without a try block, so an exception thrown by the listener's own onException
     * propagates to the caller.
     */
    override fun onException(e: Throwable) {
        listener.onException(e)
    }

    override fun onFinished() {
        try {
            listener.onFinished()
        } catch (e: Exception) {
            listener.onException(e)
        }
    }

    override fun onPlaylist(playlist: PlaylistContainer<out T>) {
        try {
            listener.onPlaylist(playlist)
        } catch (e: Exception) {
            listener.onException(e)
        }
    }

    override fun onSong(song: Song) {
        try {
            listener.onSong(song)
        } catch (e: Exception) {
            listener.onException(e)
        }
    }


    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        try {
            listener.onSongAddedToPlaylist(plts)
        } catch (e: Exception) {
            listener.onException(e)
        }
    }

    override fun onStarted(start: Int?, total: Int?) {
        try {
            listener.onStarted(start, total)
        } catch (e: Exception) {
            listener.onException(e)
        }
    }

}
