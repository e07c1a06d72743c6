package playlist.actions

import app.store.PlaylistDao
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId

/**
 * Every method forwards to PlaylistDao; nothing is validated here. A name already taken gives
 * that playlist instead of a new one.
 */
class PlaylistLifecycleActionsImpl(val repository: PlaylistDao): PlaylistLifecycleActions {
    override fun createPlaylist(name: String): Playlist {
        return repository.findPlaylistByName(name) ?: repository.createPlaylist(name)
    }

    override fun renamePlaylist(playlist: Playlist, newName: String): Playlist {
        println("RepositoryPlaylistWriteActions.rename")
        return repository.renamePlaylist(playlist, newName)
    }

    /**
     * Only the id is needed to delete.
     */
    override fun deletePlaylist(playlistId: PlaylistId) {
        repository.deletePlaylist(playlistId)
    }
}
