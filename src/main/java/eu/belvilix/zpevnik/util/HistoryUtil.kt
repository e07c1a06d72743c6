/*
 * Adds a viewed song to the history playlist through the database service when the settings and
 * the song allow it. checkHistoryAsync runs checkHistory on a new thread and discards the result.
 * checkHistory requires the useHistory setting and shouldAddToHistory. shouldAddToHistory checks
 * three things: the song passes getCanEdit, the current playlist is not the one with id "history",
 * and the song service reports that the song exists. tryAddToHistory logs a failure and shows an
 * error dialog.
 */
package eu.belvilix.zpevnik.util

import android.content.Context
import app.errors.getHandler
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.text.SongContextSettings
import kotlin.concurrent.thread

object HistoryUtil {

    private fun tryAddToHistory(song: Song, context: Context): Boolean {
        try {
            DbServiceFactory.getInstance().playlistService.addToHistory(song)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            ZpevnikApplication.logException(e)
            val errorHandler = getHandler()
            try {
                DialogUtil.displayGenericExceptionAndDismiss(context, e)
            } catch (e1: Throwable) {
                // A failure while showing the dialog goes to the handler from getHandler, so the
                // method still returns false.
                errorHandler.invoke(e1)
            }

        }

        return false
    }

    internal fun checkHistory(songContextSettings: SongContextSettings, context: Context): Boolean {
        if (SettingsUtil(context).useHistory() && shouldAddToHistory(songContextSettings)) {
            // Precondition: the song must be a Song, or the cast throws.
            return tryAddToHistory(songContextSettings.song as Song, context)
        }
        return false
    }

    fun checkHistoryAsync(songContextSettings: SongContextSettings, context: Context) {
        thread {
            checkHistory(songContextSettings, context)
        }
    }

    internal fun shouldAddToHistory(songContextSettings: SongContextSettings): Boolean {
        if (!getCanEdit(songContextSettings.song)) {
            return false
        }
        if (songContextSettings.playlist != null && "history" == songContextSettings.playlist?.id) {
            return false
        }

        val songService = DbServiceFactory.getInstance().songService
        return songService.exists(songContextSettings.song)
    }
}
