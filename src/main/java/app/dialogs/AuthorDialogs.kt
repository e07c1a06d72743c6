/*
 * Wraps deleting and renaming an author in a confirm dialog and an input dialog, sending the
 * user's choice to the name actions and then to the caller. Deleting also exports a deletion for
 * each of the author's songs.
 */
package app.dialogs

import android.app.Activity
import app.database2.AppDatabase
import app.settings.showConfirmDialog
import app.settings.showInputDialog
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.service.SyncService
import playlist.actions.PlaylistNameActions

class AuthorDialogs(private val activity: Activity, val actions: PlaylistNameActions) {
    fun deleteAuthor(name: String, onSuccess: () -> Unit) {
        // The author's songs are read before deleteName runs, so the list is taken before the name
        // is removed. Each song is then exported as deleted, and onSuccess runs last.
        activity.showConfirmDialog(activity.getString(R.string.delete),
                activity.getString(R.string.really_delete_author, name),
                callback = {
                    val songs = AppDatabase.getInstance().authorDao.getSongsByAuthor(name)
                    actions.deleteName(name)
                    songs.forEach { SyncService.exportDeleteSong(activity, it) }
                    onSuccess()
                }
        )
    }

    fun renameAuthor(oldAuthorName: String, onSuccess: (String) -> Unit) {
        // The entered text goes to renameName and onSuccess as is, with no trimming or blank
        // check.
        activity.showInputDialog(activity.getString(R.string.title_rename_author),
                activity.getString(R.string.message_rename_autor),
                oldAuthorName,
                block = {
                    actions.renameName(oldAuthorName, it)
                    onSuccess(it)
                }
        )
    }
}
