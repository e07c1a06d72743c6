/*
 * Carries out song and playlist changes requested from the UI. Each change is written to the local
 * database first, then SyncService is asked to export it. Failures are caught and passed to
 * reportException instead of being thrown. The context may or may not be an Activity: toasts are
 * skipped without one, and the delete confirmation dialog requires one. Work runs on the caller's
 * thread, except in saveSongInBackground.
 */
package app.songs2

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import app.database2.AppDatabase
import app.settings.reportException
import app.settings.ErrorDialogHelper
import app.settings.SongLabels
import app.ui.withOwner
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongSyncSaveSettings
import eu.belvilix.zpevnik.bo.applyFullTransposition
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.service.SyncService
import eu.belvilix.zpevnik.text.SongDisplaySettings
import eu.belvilix.zpevnik.util.Preconditions
import kotlin.concurrent.thread

class SongActions(
    private val context: Context
) {
    /**
     * Posts to the UI thread so the toast works even when the delete ran on another thread; does
     * nothing without an Activity.
     */
    private fun showDeleteSuccess() {
        if (isActivity) {
            activity.runOnUiThread {
                ErrorDialogHelper.showFormattedToast(context, R.string.delete_uspech)
            }
        }
    }

    /**
     * Posts to the UI thread because saveSong may run on a worker thread.
     */
    private fun showSaveSuccess() {
        if (isActivity) {
            activity.runOnUiThread {
                ErrorDialogHelper.showFormattedToast(context, R.string.save_uspech)
            }
        }
    }

    /**
     * Throws IllegalStateException when the context is not an Activity; confirmDeleteSong with
     * confirm set relies on this.
     */
    private val activity: Activity
        get() {
            check(isActivity) { "not activity" }
            return context as Activity
        }
    /**
     * Lets errors be reported with a null Activity instead of failing when the context is plain.
     */
    private val activityOrNull: Activity?
        get() = if (isActivity) context as Activity else null
    private val isActivity: Boolean
        get() = context is Activity

    private fun reportError(t: Throwable) {
        reportException(activityOrNull, t)
    }

    /**
     * The song is added and the playlist loaded before export, so the export sees the new song. If
     * export fails, the database change stays and the error is only reported.
     */
    fun addSongToPlaylist(
        song: IListSong,
        playlist: Playlist
    ) {
        try {
            val db = AppDatabase.getInstance()
            val playlistDao = db.playlistDao
            playlistDao.addSong(song.toId(), playlist)
            playlistDao.getFullyLoaded(playlist)

            SyncService.exportPlaylist(context, playlist)
        } catch (e: Exception) {
            reportError(e)
        }
    }

    /**
     * Same order as addSongToPlaylist, but adds the whole list in one DAO call.
     */
    fun addSongsToPlaylist(
        songs: List<Song>,
        playlist: Playlist
    ) {
        try {
            val playlistDao = AppDatabase.getInstance().playlistDao
            playlistDao.addSongs(songs, playlist)
            playlistDao.getFullyLoaded(playlist)

            SyncService.exportPlaylist(context, playlist)
        } catch (e: Exception) {
            reportError(e)
        }
    }

    /**
     * With confirm true the context must be an Activity. The song is deleted only when Yes is
     * pressed, and No does nothing. The listener runs only after a successful delete.
     */
    fun confirmDeleteSong(
        song: IListSong,
        confirm: Boolean = true,
        listener: (IListSong) -> Unit = EmptySongListener
    ) {
        Preconditions.checkNotNull(listener, "listener")
        if (confirm) {
            val songTitle = SongLabels.buildSongTitle(context, song)

            val confirmationMessage = context.getString(R.string.really_delete, songTitle)

            AlertDialog.Builder(activity)
                .setTitle(R.string.delete)
                .setMessage(confirmationMessage)
                .setPositiveButton(R.string.yes) { di, which -> deleteSong(song, listener) }
                .setNegativeButton(R.string.no) { di, which -> }
                .show()
        } else {
            deleteSong(song, listener)
        }
    }

    /**
     * The listener is called only if the removal, load and export all succeed; on any exception it
     * is skipped.
     */
    fun removeSongFromPlaylist(
        song: IListSong,
        playlist: Playlist,
        listener: (IListSong) -> Unit
    ) {
        try {
            val db = AppDatabase.getInstance()
            val playlistDao = db.playlistDao
            playlistDao.removeSong(song.toId(), playlist)
            playlistDao.getFullyLoaded(playlist)
            SyncService.exportPlaylist(context, playlist)
            listener(song)
        } catch (e: Exception) {
            reportError(e)
        }
    }

    /**
     * shouldSave is checked first, so NEVER returns at once. The owned copy from withOwner is both
     * stored and exported, not the song passed in.
     */
    fun saveSong(
        song: Song,
        showSuccess: Boolean,
        saveSettings: SongSyncSaveSettings = SongSyncSaveSettings.ALWAYS
    ) {
        if (!shouldSave(song, saveSettings)) {
            return
        }
        try {
            val songUserId: Song = song.withOwner()

            val db = AppDatabase.getInstance()
            db.songDao.upsert(songUserId)
            if (showSuccess) {
                showSaveSuccess()
            }

            SyncService.exportSong(context, songUserId)
        } catch (e: Exception) {
            reportError(e)
        }
    }

    /**
     * Saves with a success toast and returns the transposed song even if saving failed, since
     * saveSong reports errors instead of throwing.
     */
    fun transposeSong(
        song: Song,
        songDisplaySettings: SongDisplaySettings
    ): Song {
        val modifiedSong: Song = song.applyFullTransposition(songDisplaySettings)
        saveSongDefault(modifiedSong)
        return modifiedSong
    }

    /**
     * For example, IF_DOES_NOT_EXIST with a song already in the database gives false, so saveSong
     * stores nothing.
     */
    fun shouldSave(
        song: Song,
        saveSettings: SongSyncSaveSettings
    ): Boolean = when (saveSettings) {
        SongSyncSaveSettings.NEVER -> false
        SongSyncSaveSettings.IF_DOES_NOT_EXIST -> !AppDatabase.getInstance().songDao.exists(song)
        SongSyncSaveSettings.IF_DOES_EXIST -> AppDatabase.getInstance().songDao.exists(song)
        SongSyncSaveSettings.ALWAYS -> true
    }

    /**
     * Returns true only when delete, export, toast and listener all complete, and false after
     * reporting any exception.
     */
    private fun deleteSong(
        song: IListSong,
        listener: (IListSong) -> Unit
    ): Boolean {
        try {
            val db = AppDatabase.getInstance()
            db.songDao.delete(song)
            SyncService.exportDeleteSong(context, song)
            showDeleteSuccess()
            listener(song)
            return true
        } catch (e: Exception) {
            reportError(e)
        }
        return false
    }

    /**
     * Always saves and shows the success toast.
     */
    fun saveSongDefault(song: Song) {
        saveSong(song, true)
    }

    /**
     * Starts a new thread per call, so the caller does not wait. No toast is shown, and errors are
     * reported from that thread.
     */
    fun saveSongInBackground(
        song: Song,
        saveSettings: SongSyncSaveSettings
    ) {
        thread {
            saveSong(song, false, saveSettings)
        }
    }
}

