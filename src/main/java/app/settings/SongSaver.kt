/*
 * Records a viewed song in history by moving it to the top through the playlist DAO. It does this
 * only when the history-playlist preference is on and canSaveSong passes. saveSongAsync runs the
 * same work on a new thread and discards the result. A failure is logged, shown in an error dialog
 * and returned as false.
 */
package app.settings

import android.content.Context
import app.database2.AppDatabase
import app.errors.getHandler
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.text.SongContextSettings
import kotlin.concurrent.thread

object SongSaver {

    private fun saveSong(song: Song, context: Context): Boolean {
        var inserted: Boolean
        try {
            AppDatabase.getInstance().playlistDao.moveSongToTop(song)
            inserted = true
        } catch (e: Exception) {
            e.printStackTrace()
            ZpevnikApplication.logException(e)
            inserted = false
            val handler = getHandler()
            try {
                // If the error dialog fails as well, that error goes to the handler, so the method
                // still returns false.
                ErrorDialogHelper.reportError(context, e)
            } catch (th: Throwable) {
                handler(th)
            }
        }
        return inserted
    }

    fun saveSongIfAllowed(songContextSettings: SongContextSettings, context: Context): Boolean {
        if (!AppPreferences(context).isHistoryPlaylist || !canSaveSong(songContextSettings)) {
            return false
        }
        // Throws ClassCastException if the context's song is not a Song.
        return saveSong(songContextSettings.song as Song, context)
    }

    fun saveSongAsync(songContextSettings: SongContextSettings, context: Context) {
        // Runs on a new background thread; the caller gets no result and no exception.
        thread { saveSongIfAllowed(songContextSettings, context) }
    }

    fun canSaveSong(songContextSettings: SongContextSettings): Boolean {
        // Saves only owned songs, skips them while viewing the playlist whose id is "history", and
        // requires the song to exist in the database.
        return if (!songContextSettings.song.isOwned) {
            false
        } else if (songContextSettings.playlist?.playlist?.id == "history") {
            false
        } else AppDatabase.getInstance().songDao.exists(songContextSettings.song)
    }
}
