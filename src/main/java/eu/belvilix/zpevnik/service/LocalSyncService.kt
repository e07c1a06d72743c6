/*
 * Wraps local database changes to songs, playlists and authors so that each write is followed by
 * an export through SyncService and, when the context is an Activity, by a toast or a confirmation
 * dialog. Public methods get a service from DbServiceFactory, do the write, reload the playlist's
 * songs when its membership changes, then export. Exceptions are caught and passed to logOrDisplay
 * together with the activity or null. Delete and rename first show an AlertDialog, so they need an
 * Activity context; its callbacks call private helpers that return whether the change worked, and
 * delete listeners run only on success.
 */
package eu.belvilix.zpevnik.service

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.widget.EditText

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSyncSaveSettings
import eu.belvilix.zpevnik.bo.applyFullTransposition
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.util.DialogUtil
import eu.belvilix.zpevnik.util.ListSongComparator
import eu.belvilix.zpevnik.util.Preconditions
import eu.belvilix.zpevnik.util.SongNameUtil

import kotlin.concurrent.thread

/**
 * Only the context is stored. getActivity throws IllegalStateException for a non-Activity context,
 * so the dialog methods fail there, while the save, add and sort paths still work and simply skip
 * the toasts.
 */
class LocalSyncService(private val context: Context) {

    /**
     * Adds the song by its id, then reloads the playlist so its in-memory song list matches the
     * database before it is exported. If an earlier step throws, the later steps are skipped.
     */
    fun addSongToPlaylist(song: IListSong, playlist: PlaylistContainer<out IListSong>) {
        try {
            val playlistService = DbServiceFactory.getInstance().playlistService
            playlistService.addSongToPlaylist(song.toId(), playlist)

            // reload the playlist's songs
            playlistService.loadSongs(playlist)

            SyncService.exportSinglePlaylist(context, playlist)
        } catch (e: Exception) {
            logOrDisplay(e)
        }
    }

    /**
     * Same order as the single-song variant: a batch insert, a reload so the export sees the new
     * songs, then the export.
     */
    fun addSongsToPlaylist(songs: List<Song>, playlist: PlaylistContainer<out IListSong>) {
        try {
            val playlistService = DbServiceFactory.getInstance().playlistService
            playlistService.addSongsToPlaylist(songs, playlist)

            // reload the playlist's songs
            playlistService.loadSongs(playlist)

            SyncService.exportSinglePlaylist(context, playlist)
        } catch (e: Exception) {
            logOrDisplay(e)
        }
    }

    /**
     * Asks for confirmation first. The listener gets the author name only when the private
     * overload returns true. Choosing no does nothing. getActivity is called before the dialog is
     * built, so a non-Activity context throws here.
     */
    fun deleteAuthorSongs(authorName: String, listener: (String) -> Unit) {
        val message = context.getString(R.string.really_delete_author, authorName)
        AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    if (deleteAuthorSongs(authorName)) {
                        listener(authorName)
                    }
                }
                .setNegativeButton(R.string.no) { _, _ -> }
                .show()
    }

    /**
     * With confirm = false the dialog is skipped, but the same private delete helper still decides
     * whether the listener runs. The listener defaults to a no-op.
     */
    fun deletePlaylist(playlist: PlaylistContainer<out IListSong>, confirm: Boolean = true, listener: (PlaylistContainer<out IListSong>) -> Unit = {}) {
        if (confirm) {
            val message = context.getString(R.string.really_delete_playlist, playlist.name)
            AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        if (deletePlaylist(playlist)) {
                            listener(playlist)
                        }
                    }
                    .setNegativeButton(R.string.no) { _, _ -> }
                    .show()
        } else {
            if (deletePlaylist(playlist)) {
                listener(playlist)
            }
        }
    }

    /**
     * Generates Java overloads, so Java callers can leave out confirm and listener and get the
     * Kotlin defaults.
     */
    @JvmOverloads
    fun deleteSong(song: IListSong, confirm: Boolean = true, listener: (IListSong) -> Unit = {}) {
        Preconditions.checkNotNull(listener)
        if (confirm) {
            val message = context.getString(R.string.really_delete, SongNameUtil.getSongTitle(context, song))
            AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes) { _, _ -> deleteSongNoDialog(song, listener) }
                    .setNegativeButton(R.string.no) { _, _ -> }
                    .show()
        } else {
            deleteSongNoDialog(song, listener)
        }
    }

    /**
     * Order: database delete, exported deletion, toast, listener. The listener call is inside the
     * try, so an exception it throws is also passed to logOrDisplay and the method returns false.
     */
    private fun deleteSongNoDialog(song: IListSong, listener: (IListSong) -> Unit): Boolean {
        try {
            val songService = DbServiceFactory.getInstance().songService
            songService.delete(song)

            SyncService.exportDeleteSong(context, song)

            // display success message
            displayDeleteSuccess()

            listener(song)

            return true
        } catch (e: Exception) {
            logOrDisplay(e)
            return false
        }

    }

    /**
     * The listener runs only after the removal, reload and export have all completed without
     * throwing.
     */
    fun removeSongFromPlaylist(song: IListSong, playlist: PlaylistContainer<out IListSong>, listener: (IListSong) -> Unit = {}) {
        try {
            val playlistService = DbServiceFactory.getInstance().playlistService
            playlistService.removeSongFromPlaylist(song.toId(), playlist)

            // reload the playlist's songs
            playlistService.loadSongs(playlist)

            SyncService.exportSinglePlaylist(context, playlist)

            listener(song)
        } catch (e: Exception) {
            logOrDisplay(e)
        }
    }

    /**
     * The EditText is prefilled with the current name. On OK a copy with the new name is saved and
     * then passed to the listener. savePlaylist catches its own exceptions, so the listener runs
     * whether or not the save succeeded.
     */
    fun renamePlaylist(playlist: PlaylistContainer<out IListSong>, listener: (PlaylistContainer<out IListSong>) -> Unit) {
        val alert = AlertDialog.Builder(getActivity())

        alert.setTitle(playlist.name)
        alert.setMessage(R.string.playlist_enter_new_name)
        val inputEditText = EditText(getActivity())
        inputEditText.setText(playlist.name)

        alert.setView(inputEditText)

        alert.setPositiveButton(R.string.ok) { _, _ ->
            val newName = inputEditText.text.toString()
            val newPlaylist = playlist.copy(name = newName)
            savePlaylist(newPlaylist)

            listener(newPlaylist)
        }

        alert.setNegativeButton(R.string.cancel) { _, _ -> }

        alert.show()

    }

    fun savePlaylist(playlist: PlaylistContainer<out IListSong>) {
        savePlaylist(playlist, true)
    }

    /**
     * The success toast is shown before the export, so it reports the database write, not the
     * export.
     */
    private fun savePlaylist(playlist: PlaylistContainer<out IListSong>, showSuccess: Boolean) {
        try {
            DbServiceFactory.getInstance().playlistService.saveOrUpdate(playlist)

            // display success message
            if (showSuccess) {
                displaySaveSuccess()
            }

            SyncService.exportSinglePlaylist(context, playlist)
        } catch (e: Exception) {
            logOrDisplay(e)
        }
    }

    fun saveSong(song: Song) {
        saveSong(song, true)
    }

    /**
     * The shouldSave gate runs first. When it returns false, nothing is written, shown or
     * exported. With the default ALWAYS, every call saves.
     */
    internal fun saveSong(song: Song, showSuccess: Boolean, saveSettings: SongSyncSaveSettings = SongSyncSaveSettings.ALWAYS) {
        if (!shouldSave(song, saveSettings)) {
            return
        }
        try {
            DbServiceFactory.getInstance().songService.saveOrUpdate(song)

            if (showSuccess) {
                displaySaveSuccess()
            }

            SyncService.exportSingleSong(context, song)
        } catch (e: Exception) {
            logOrDisplay(e)
        }

    }

    /**
     * Runs on a new background thread with showSuccess false, so no toast is posted. Errors still
     * go to logOrDisplay, from that thread.
     */
    fun saveSongAsync(song: Song, saveSettings: SongSyncSaveSettings = SongSyncSaveSettings.ALWAYS) {
        thread {
            saveSong(song, false, saveSettings)
        }
    }

    /**
     * Saves the song returned by applyFullTransposition, showing the toast, and returns that same
     * song so the caller can keep using the saved version.
     */
    fun saveSongTransposed(song: Song, songDisplaySettings: SongDisplaySettings): Song {
        val newSong = song.applyFullTransposition(songDisplaySettings)
        saveSong(newSong)
        return newSong
    }

    /**
     * The EXIST cases ask the database on each call. For example, a song not yet stored gives
     * exists = false, so IF_DOES_NOT_EXIST returns true and the song is saved, while IF_DOES_EXIST
     * returns false and the save is skipped.
     */
    internal fun shouldSave(song: Song, saveSettings: SongSyncSaveSettings): Boolean =
        when(saveSettings) {
            SongSyncSaveSettings.ALWAYS -> true
            SongSyncSaveSettings.NEVER -> false
            SongSyncSaveSettings.IF_DOES_EXIST -> DbServiceFactory.getInstance().songService.exists(song)
            SongSyncSaveSettings.IF_DOES_NOT_EXIST -> !DbServiceFactory.getInstance().songService.exists(song)
        }

    /**
     * Sorts with the NAME comparator and exports directly, with no reload step. The stack trace is
     * printed before logOrDisplay handles the exception.
     */
    fun sortAlphabetically(playlist: PlaylistContainer<out IListSong>) {
        try {
            val playlistService = DbServiceFactory.getInstance().playlistService
            playlistService.sortPlaylist(playlist, ListSongComparator.NAME)

            SyncService.exportSinglePlaylist(context, playlist)
        } catch (e: Exception) {
            e.printStackTrace()
            logOrDisplay(e)
        }
    }

    /**
     * Same as sortAlphabetically but uses the AUTHOR_NAME comparator.
     */
    fun sortAlphabeticallyAuthor(playlist: PlaylistContainer<out IListSong>) {
        try {
            val playlistService = DbServiceFactory.getInstance().playlistService
            playlistService.sortPlaylist(playlist, ListSongComparator.AUTHOR_NAME)

            SyncService.exportSinglePlaylist(context, playlist)
        } catch (e: Exception) {
            e.printStackTrace()
            logOrDisplay(e)
        }
    }

    /**
     * The playlist is taken from fromPosition. The export uses the playlist returned by loadSongs
     * after the swap.
     */
    fun swapItems(fromPosition: PlaylistToSong, toPosition: PlaylistToSong) {
        try {
            val playlist = fromPosition.playlist
            val playlistService = DbServiceFactory.getInstance().playlistService
            playlistService.swapItems(fromPosition, toPosition)

            val newPlaylist = playlistService.loadSongs(playlist)
            SyncService.exportSinglePlaylist(context, newPlaylist)
        } catch (e: Exception) {
            logOrDisplay(e)
        }
    }

    /**
     * The author's songs are fetched before the author is deleted, so that a deletion can then be
     * exported for each of them.
     */
    private fun deleteAuthorSongs(authorName: String): Boolean {
        try {
            val songs = DbServiceFactory.getInstance().authorService.getSongsByAuthorName(authorName)
            DbServiceFactory.getInstance().authorService.delete(authorName)
            songs.forEach { SyncService.exportDeleteSong(context, it) }
            displayDeleteSuccess()
            return true
        } catch (e: Exception) {
            logOrDisplay(e)
            return false
        }
    }

    /**
     * The database delete comes first, so the exported deletion and the toast only follow a
     * successful delete.
     */
    private fun deletePlaylist(playlist: PlaylistContainer<out IListSong>): Boolean {
        try {
            DbServiceFactory.getInstance().playlistService.delete(playlist)

            SyncService.exportDeletePlaylist(context, playlist)

            displayDeleteSuccess()
            return true
        } catch (e: Exception) {
            logOrDisplay(e)
            return false
        }
    }

    /**
     * Posted through runOnUiThread so the toast can be requested from any thread. Nothing is shown
     * without an Activity.
     */
    private fun displayDeleteSuccess() {
        if (isActivity()) {
            getActivity().runOnUiThread { DialogUtil.displayMessageToast(context, R.string.delete_uspech) }
        }
    }

    private fun displaySaveSuccess() {
        if (isActivity()) {
            getActivity().runOnUiThread { DialogUtil.displayMessageToast(context, R.string.save_uspech) }
        }
    }

    private fun getActivity(): Activity {
        if (!isActivity()) {
            throw IllegalStateException("not activity")
        }
        return context as Activity
    }

    /**
     * A nullable form of getActivity, so that error reporting works for a non-Activity context
     * instead of throwing.
     */
    private val activityOrNull: Activity?
        get() = if (isActivity()) {
            context as Activity
        } else null

    private val isUiThread: Boolean
        get() = Looper.getMainLooper() == Looper.myLooper()

    private fun isActivity(): Boolean {
        return context is Activity
    }

    /**
     * Delegates to the top-level logOrDisplay utility, passing the activity or null.
     */
    private fun logOrDisplay(e: Throwable) {
        eu.belvilix.zpevnik.util.logOrDisplay(activityOrNull, e)
    }
}
