package helper

import android.app.Activity
import app.database2.PlaylistDao
import app.dialogs.PlaylistDialogs
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.toNamed
import java.util.UUID
import playlist.actions.PlaylistLifecycleActions

/**
 * The playlist actions of RootActivity's menu, on the playlist table, through the playlist dialogs.
 */
class NewNavigationHelper(private val activity: Activity, private val dao: PlaylistDao) : PlaylistLifecycleActions {

    /**
     * Asks for a name, creates the playlist and hands it to [onCreated].
     */
    fun createPlaylist(onCreated: (Playlist) -> Unit) {
        PlaylistDialogs(activity, this).createPlaylist(onSuccess = onCreated)
    }

    override fun createPlaylist(name: String): Playlist {
        val playlist = ImmutablePlaylist(UUID.randomUUID().toString(), ZpevnikApplication.settings.ownerId, name = name)
        dao.insert(playlist)
        return playlist
    }

    override fun renamePlaylist(playlist: Playlist, newName: String): Playlist {
        dao.renamePlaylist(playlist, newName)
        return playlist.toNamed(newName, playlist.size)
    }

    override fun deletePlaylist(playlistId: PlaylistId) {
        dao.deletePlaylist(playlistId)
    }
}
