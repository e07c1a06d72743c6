package playlist.actions

import app.store.PlaylistDao
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId

/**
 * Every method forwards to PlaylistDao; nothing is validated here.
 */
class PlaylistLifecycleActionsImpl(val repository: PlaylistDao): PlaylistLifecycleActions {
    override fun createPlaylist(name: String): Playlist {
        return repository.findPlaylistByName(name)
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
