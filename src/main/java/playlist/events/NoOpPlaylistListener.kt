/*
 * Implements every PlaylistListener callback, covering both lifecycle and song events, with an
 * empty body, so open subclasses override only the events they need.
 */
package playlist.events

import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.iface.ServerId

open class NoOpPlaylistListener: PlaylistListener {
    override fun onPlaylistCreated(namedPlaylist: Playlist) {
    }

    override fun onPlaylistDeleted(id: PlaylistId) {
    }

    override fun onPlaylistUpdated(id: Playlist) {
    }

    override fun onSongAdded(playlistId: PlaylistId, song: ServerId) {
    }

    override fun onSongRemoved(playlistId: PlaylistId, song: ServerId) {
    }
}
