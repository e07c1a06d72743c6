/*
 * Drives the dialogs that remove, reorder, add and sort the songs in a playlist. Each change goes
 * through PlaylistSongActions and is then followed by SyncService.exportPlaylist. Reordering and
 * song selection read the playlist's songs from the database, not from the object passed in.
 */
package app.dialogs

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.database.CursorMapper
import app.database.DbSchema
import app.database2.AppDatabase
import app.settings.SongComparator
import app.settings.SongLabels
import app.settings.runCatchingToast
import app.settings.showConfirmDialog
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.service.SyncService
import playlist.actions.PlaylistSongActions

class PlaylistSongDialogs(val activity: AppCompatActivity, val actions: PlaylistSongActions) {
    fun confirmDeleteSong(
            playlist: Playlist,
            songAtPosition: SongAtPosition,
            onCancel: () -> Unit = {},
            onConfirm: () -> Unit = {}) {
        // An IListSong is used directly for the label, and any other value is looked up through
        // songDao.findById.
        val song = when (songAtPosition.song) {
            is IListSong -> songAtPosition.song
            else -> AppDatabase.getInstance().songDao.findById(songAtPosition.song)
        }
        val songName = SongLabels.buildSongTitle(activity, song)
        activity.showConfirmDialog(activity.getString(R.string.delete),
                activity.getString(R.string.really_delete_song_playlist, songName, playlist.name),
                negativeCallback = onCancel, callback = {
            actions.removeSongAtPosition(playlist, songAtPosition)
            SyncService.exportPlaylist(activity, playlist)
            onConfirm()
        }
        )
    }

    fun showReorderDialog(playlist: Playlist, songAtPosition: SongAtPosition) {
        // The playlist is reloaded in full, and songAtPosition.order serves both as the index of
        // the song being moved and as the item checked at first.
        val realPlaylist = AppDatabase.getInstance().playlistDao.getFullyLoaded(playlist)
        val selectedSong = realPlaylist.songs[songAtPosition.order]
        val position = songAtPosition.order
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.playlist_reorder_title))
        val items = realPlaylist.songs.map { song ->
            SongLabels.buildSongTitle(activity, song)
        }

        builder.setSingleChoiceItems(items.toTypedArray(), position) { dialog, which ->
            // move the selected song to the chosen position
            if (position != which) {
                val newSongs = realPlaylist.songs.toMutableList()
                // The chosen index applies to the list after removal. For example, moving A from 0
                // to 2 in [A,B,C] gives [B,C], then [B,C,A].
                newSongs.removeAll { it == selectedSong }
                newSongs.add(which, selectedSong)
                actions.setSongs(playlist, newSongs)
                SyncService.exportPlaylist(activity, playlist)
            }
            // Picking the current position only closes the dialog, with nothing saved or exported.
            dialog.dismiss()
        }
        builder.setCancelable(true)
        builder.show()
    }

    fun updateSongPosition(playlist: Playlist, songAtPosition: SongAtPosition) {
        actions.addSongAtPosition(playlist, songAtPosition)
        SyncService.exportPlaylist(activity, playlist)
    }

    fun showSongSelectionDialog(playlist: Playlist, onChecked: () -> Unit = {}): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.title_select_song_to_playlist)
        // The cursor backs the multi-choice list and stays open while the dialog shows. The
        // dismiss listener closes it, with inPlaylistAlias giving each row's checked state.
        val cursor = AppDatabase.getInstance().songDao.querySongsNotInPlaylist(playlist, SongLabels.getSortSettings(activity))
        builder.setOnDismissListener { cursor.close() }
        builder.setMultiChoiceItems(cursor, DbSchema.inPlaylistAlias(), "full_name") { _, i, b ->
            cursor.moveToPosition(i)
            // Each toggle turns row i into a Song. Unchecking removes it with position -1 instead
            // of a known index.
            val song = CursorMapper.songFromCursor(cursor)
            if (b) {
                actions.addSong(playlist, song)
            } else {
                actions.removeSongAtPosition(playlist, SongAtPosition(song, -1))
            }
            SyncService.exportPlaylist(activity, playlist)
            onChecked()
        }
        return builder.show()
    }

    /**
     * Both sort entry points run sortPlaylist inside runCatchingToast and discard the playlist it
     * returns.
     */
    fun sortByName(playlist: Playlist) {
        activity.runCatchingToast {
            sortPlaylist(playlist, SongComparator.NAME)
        }
    }

    fun sortByAuthor(playlist: Playlist) {
        activity.runCatchingToast {
            sortPlaylist(playlist, SongComparator.AUTHOR_NAME)
        }
    }

    /**
     * The sorted playlist from the action, not the argument, is what gets exported and returned.
     */
    fun sortPlaylist(playlist: Playlist, comparator: Comparator<Song>): PlaylistForList {
        val newPlaylist = actions.sortPlaylist(playlist, comparator)
        SyncService.exportPlaylist(activity, newPlaylist)
        return newPlaylist
    }
}
