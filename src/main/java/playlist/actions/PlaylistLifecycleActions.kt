/*
 * Contract for creating, renaming and deleting playlists; create and rename return the resulting
 * Playlist.
 */
package playlist.actions

import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId

interface PlaylistLifecycleActions {
    fun createPlaylist(name: String): Playlist
    fun renamePlaylist(playlist: Playlist, newName: String): Playlist
    fun deletePlaylist(playlistId: PlaylistId)
}
