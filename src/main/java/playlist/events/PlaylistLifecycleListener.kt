/*
 * Callbacks for a playlist being created, deleted or updated; deletion passes only its PlaylistId.
 */
package playlist.events

import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId

interface PlaylistLifecycleListener {
    fun onPlaylistCreated(playlist: Playlist)
    fun onPlaylistDeleted(playlistId: PlaylistId)
    fun onPlaylistUpdated(playlist: Playlist)
}
