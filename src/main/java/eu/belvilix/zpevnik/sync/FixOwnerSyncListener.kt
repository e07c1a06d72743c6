/*
 * Decorator that passes every callback on to the wrapped listener. Playlists, songs and
 * playlist-song links are first run through fixOwner(ownerId), so the inner listener receives the
 * value fixOwner returns. Lifecycle callbacks (onStarted, onFinished, onException) pass through
 * unchanged.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.fixOwner
import eu.belvilix.zpevnik.bo.iface.ServerId

class FixOwnerSyncListener<T: ServerId>(
    val listener: SyncListener<T>,
    val ownerId: Int
): SyncListener<T> {
    override fun onException(e: Throwable) {
        listener.onException(e)
    }

    override fun onFinished() {
        listener.onFinished()
    }

    override fun onPlaylist(playlist: PlaylistContainer<out T>) {
        listener.onPlaylist(playlist.fixOwner(ownerId))
    }

    override fun onSong(song: Song) {
        listener.onSong(song.fixOwner(ownerId))
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        listener.onSongAddedToPlaylist(plts.fixOwner(ownerId))
    }

    override fun onStarted(first: Int?, second: Int?) {
        listener.onStarted(first, second)
    }
}
