package helper

import android.app.Activity
import app.dialogs.PlaylistDialogs
import app.store.PlaylistDao
import eu.belvilix.zpevnik.bo.Playlist
import playlist.actions.PlaylistLifecycleActionsImpl

/**
 * The playlist action of RootActivity's menu, through the playlist dialogs.
 */
class NewNavigationHelper(private val activity: Activity, private val dao: PlaylistDao) {

    /**
     * Asks for a name, creates the playlist and hands it to [onCreated].
     */
    fun createPlaylist(onCreated: (Playlist) -> Unit) {
        PlaylistDialogs(activity, PlaylistLifecycleActionsImpl(dao)).createPlaylist(onSuccess = onCreated)
    }
}
