/*
 * Builds the create, delete and rename dialogs for playlists. Each confirmed action calls the
 * lifecycle actions, exports the result through SyncService, and then hands that result to the
 * caller. Create and rename pass the entered text through named, which rejects a blank name and
 * trims any other. So for a blank name neither the action nor onSuccess runs.
 */
package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import app.settings.ErrorDialogHelper
import app.settings.showConfirmDialog
import app.settings.showInputDialog
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.service.SyncService
import playlist.actions.PlaylistLifecycleActions

class PlaylistDialogs(val activity: Activity, val actions: PlaylistLifecycleActions) {

    /**
     * Returns whatever showInputDialog returns, and onCancel defaults to doing nothing.
     */
    fun createPlaylist(onCancel: () -> Unit = {}, onSuccess: (Playlist) -> Unit): AlertDialog.Builder {
        return activity.showInputDialog(
                activity.getString(R.string.title_new_playlist),
                activity.getString(R.string.message_new_playist),
                onCancel = onCancel,
                block = named { name ->
                    val playlist = actions.createPlaylist(name)
                    // The playlist returned by createPlaylist is exported and passed on, not the
                    // raw name.
                    SyncService.exportPlaylist(activity, playlist)
                    onSuccess(playlist)
                }
        )
    }

    /**
     * Delete takes no text, so it uses a plain confirm dialog. The playlist passed in is exported
     * as deleted after the action has run.
     */
    fun deletePlaylist(playlist: Playlist, onCancel: () -> Unit = {}, onSuccess: (Playlist) -> Unit = {}) {
        activity.showConfirmDialog(
                activity.getString(R.string.delete),
                activity.getString(R.string.really_delete_playlist, playlist.name),
                negativeCallback = onCancel,
                callback = {
                    actions.deletePlaylist(playlist)
                    SyncService.exportDeletePlaylist(activity, playlist)
                    onSuccess(playlist)
                }
        )
    }

    fun renamePlaylist(playlist: Playlist, onCancel: () -> Unit = {}, onSuccess: (Playlist) -> Unit = {}): AlertDialog.Builder {
        // The current name is both the dialog title and the prefilled text. The playlist returned
        // by renamePlaylist, not the argument, is exported and given to onSuccess.
        return activity.showInputDialog(
                playlist.name,
                activity.getString(R.string.playlist_enter_new_name),
                playlist.name,
                onCancel,
                named { text ->
                    val newPlaylist = actions.renamePlaylist(playlist, text)
                    SyncService.exportPlaylist(activity, newPlaylist)
                    onSuccess(newPlaylist)
                }
        )
    }

    /**
     * A blank name is refused with a message and the dialog's action is skipped.
     */
    private fun named(block: (String) -> Unit): (String) -> Unit = { name ->
        if (name.isBlank()) ErrorDialogHelper.showFormattedToast(activity, R.string.prazdny_nazev_playlistu)
        else block(name.trim())
    }
}
