package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import app.settings.showConfirmDialog
import app.settings.showInputDialog
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.service.SyncService
import playlist.actions.PlaylistLifecycleActions

class PlaylistDialogs(val activity: Activity, val actions: PlaylistLifecycleActions) {

    /**
     * Returns the builder so callers can keep it. The playlist is created first, then synced, then
     * handed to onSuccess.
     */
    fun createPlaylist(onCancel: () -> Unit = {}, onSuccess: (Playlist) -> Unit): AlertDialog.Builder {
        return showInputDialog(activity,
                activity.getString(R.string.title_new_playlist),
                activity.getString(R.string.message_new_playist),
                onCancel = onCancel,
                onAccept = { name ->
                    val playlist = actions.createPlaylist(name)
                    SyncService.updatePlaylist(activity, playlist)
                    onSuccess(playlist)
                }
        )
    }

    /**
     * The local delete runs before the sync delete. onSuccess runs last and gets the original
     * playlist object.
     */
    fun deletePlaylist(playlist: Playlist, onCancel: () -> Unit = {}, onSuccess: (Playlist) -> Unit = {}) {
        showConfirmDialog(activity,
                activity.getString(R.string.delete),
                activity.getString(R.string.really_delete_playlist, playlist.name),
                onCancel = onCancel,
                onConfirm = {
                    actions.deletePlaylist(playlist)
                    SyncService.deletePlaylist(activity, playlist)
                    onSuccess(playlist)
                }
        )
    }

    fun renamePlaylist(playlist: Playlist, onCancel: () -> Unit = {}, onSuccess: (Playlist) -> Unit = {}): AlertDialog.Builder {
        return showInputDialog(activity,
                playlist.name,
                activity.getString(R.string.playlist_enter_new_name),
                playlist.name,
                onCancel,
                { text ->
                    val newPlaylist = actions.renamePlaylist(playlist, text)
                    // The object returned by renamePlaylist is synced and passed on, not the
                    // playlist argument.
                    SyncService.updatePlaylist(activity, newPlaylist)
                    onSuccess(newPlaylist)
                }
        )
    }
}
