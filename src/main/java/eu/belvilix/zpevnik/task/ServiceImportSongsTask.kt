/*
 * Copies songs, song settings, playlists and playlist-to-song links from external content
 * providers into the local database, as a background task. workInBackground runs the four imports
 * in a fixed order and returns the sum of their counts. Each import queries its provider URI,
 * turns a null cursor into a NO_SERVICE exception, walks the rows while checking for cancellation
 * and saves each row through the matching DbServiceFactory service, closing the cursor in finally.
 * Only the song import reports progress, and update relays it into one ongoing notification;
 * success replaces that notification with a finish message, and a task exception cancels it.
 */
package eu.belvilix.zpevnik.task

import android.content.Context
import android.database.Cursor

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.progress.ProgressInfo
import eu.belvilix.zpevnik.service.PlaylistContentProvider
import eu.belvilix.zpevnik.service.PlaylistToSongContentProvider
import eu.belvilix.zpevnik.service.SongContentProvider
import eu.belvilix.zpevnik.service.SongSettingsContentProvider
import eu.belvilix.zpevnik.service.cursor.list.PlaylistCursorList
import eu.belvilix.zpevnik.service.cursor.list.PlaylistToSongCursorList
import eu.belvilix.zpevnik.service.cursor.list.SongCursorList
import eu.belvilix.zpevnik.service.cursor.list.SongSettingsCursorList
import eu.belvilix.zpevnik.service.db.DbUtil
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.util.NotificationUtil

/** Na pozadí načte data z content service a provede aktualizaci / uložení db.  */
class ServiceImportSongsTask(activity: AbstractActivity) : AbstractAsyncTask<Unit, Int>(activity) {
    /**
     * Fixed id shared by the progress, finish and cancel calls, so every update replaces the same
     * notification instead of stacking new ones.
     */
    private val notificationId = 2002

    /**
     * Turns the progress notification into a dismissible summary with priority 0 and a full
     * 100/100 bar; the total comes in through successInt.
     */
    private fun finishNotification(info: ProgressInfo, context: Context, successInt: Int){
        val title = context.getString(R.string.notification_finish_title_import_service)
        val body = context.getString(R.string.notification_finish_text_import_service, successInt)
        val notificationBuilder = NotificationUtil.getNotification(context, title, body)
        notificationBuilder
                .setOngoing(false)
                .setPriority(0)
        notificationBuilder.setProgress(100, 100, false)
        NotificationUtil.displaySyncNotification(context, notificationBuilder, notificationId)
    }

    /**
     * Registruje notifikaci.
     *
     * @param info progress informace
     * @param context aplikační context
     * @param song která je právě importovaná
     */
    private fun updateNotification(info: ProgressInfo, context: Context, song: Song){
        // Title and body both get the song name, author and current percentage.
        val title = context.getString(R.string.notification_update_title_import_service, song.name, song.authorName, info.value)
        val body = context.getString(R.string.notification_update_text_import_service, song.name, song.authorName, info.value)
        val notificationBuilder = NotificationUtil.getNotification(context, title, body)
        notificationBuilder
                .setOngoing(true)
                .setPriority(-1)
        // The percentage is truncated for the bar, e.g. 33.3 becomes 33; ongoing with priority -1
        // while the import runs.
        notificationBuilder.setProgress(100, info.value.toInt(), false)
        NotificationUtil.displaySyncNotification(context, notificationBuilder, notificationId)
    }

    /**
     * Importuje písně z content service.
     *
     * @return počet importovaných položek
     */
    private fun importSongs(): Int {
        // A null projection asks the provider for all columns.
        val projection = null
        var c: Cursor? = null
        var ret = 0
        try {
            // první se stahnout vsechny songy
            c = activity!!.contentResolver.query(SongContentProvider.SONGS_NORMAL, projection, null, null, null)
            // The provider can yield a null cursor; it becomes NO_SERVICE, which the catch below
            // rethrows because c is still null.
            if (c == null) {
                throw RuntimeException("NO_SERVICE")
            }
            val songs = SongCursorList(c)
            val service = DbServiceFactory.instance.songService
            for (s in songs) {
                // Checked before each row; rows saved before cancellation stay saved and are
                // counted in ret.
                if (isCancelled) {
                    break
                }
                // A failing row is passed to onProgressException and skipped without counting it,
                // so one bad song does not stop the rest.
                try {
                    service.saveOrUpdate(s)
                    ret += 1
                    // Percentage of rows done, e.g. the 3rd of 12 songs gives 3 * 100 / 12 = 25.0;
                    // the loop body only runs when the list has rows, so the size is never zero
                    // here.
                    update(ProgressInfo(ret * 100f / songs.size, s.name, true, s))
                } catch (e: Exception) {
                    onProgressException(e)
                }

            }
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
            // Rethrows only when no cursor was obtained, so a missing song provider fails the
            // whole task; errors after the cursor exists are logged and the count so far is
            // returned.
            if (c == null) {
                throw e
            }
        } finally {
            // Runs on every path, including when c is still null.
            DbUtil.closeQuietly(c)
        }
        return ret
    }

    /**
     * Importuje playlisty z content service.
     *
     * @return počet importovaných položek
     */
    private fun importPlaylists(): Int {
        val projection = null
        var c: Cursor? = null
        var ret = 0
        // Unlike importSongs, any outer error, NO_SERVICE included, is only logged, and 0 or the
        // partial count is returned, so the task goes on without playlists; no progress is
        // reported.
        try {
            // první se stahnout vsechny playlisty
            c = activity!!.contentResolver.query(PlaylistContentProvider.PLAYLIST_NORMAL, projection, null, null, null)
            if (c == null) {
                throw RuntimeException("NO_SERVICE")
            }
            val songs = PlaylistCursorList(c)
            val service = DbServiceFactory.instance.playlistService
            for (s in songs) {
                if (isCancelled) {
                    break
                }
                try {
                    service.saveOrUpdate(s)
                    ret += 1
                } catch (e: Exception) {
                    onProgressException(e)
                }
            }
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
        } finally {
            DbUtil.closeQuietly(c)
        }
        return ret
    }

    /**
     * Importuje settings písní z content service.
     *
     * @return počet importovaných položek
     */
    private fun importSongsSettings(): Int {
        val projection = null
        var c: Cursor? = null
        var ret = 0
        // Same error handling as importPlaylists: a missing provider is logged and yields 0.
        try {
            // první se stahnout vsechna nastavení písní
            c = activity!!.contentResolver.query(SongSettingsContentProvider.PLAYLIST_NORMAL, projection, null, null, null)
            if (c == null) {
                throw RuntimeException("NO_SERVICE")
            }
            val songs = SongSettingsCursorList(c)
            val service = DbServiceFactory.instance.songSettingsService
            for (s in songs) {
                if (isCancelled) {
                    break
                }
                try {
                    service.saveOrUpdate(s)
                    ret += 1
                } catch (e: Exception) {
                    onProgressException(e)
                }

            }
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
        } finally {
            DbUtil.closeQuietly(c)
        }
        return ret
    }

    /**
     * Importuje playlistToSong z content service.
     *
     * @return počet importovaných položek
     */
    private fun importPlaylistsToSongs(): Int {
        val projection = null
        var c: Cursor? = null
        var ret = 0
        try {
            // první se stahnout vsechny playlist to song
            c = activity!!.contentResolver.query(PlaylistToSongContentProvider.PLAYLIST_TO_SONG_NORMAL, projection, null, null, null)
            if (c == null) {
                throw RuntimeException("NO_SERVICE")
            }
            val songs = PlaylistToSongCursorList(c)
            // Link rows go through the playlist service's saveOrUpdatePlaylistItem rather than
            // saveOrUpdate.
            val service = DbServiceFactory.instance.playlistService
            for (s in songs) {
                if (isCancelled) {
                    break
                }
                try {
                    service.saveOrUpdatePlaylistItem(s)
                    ret += 1
                } catch (e: Exception) {
                    onProgressException(e)
                }
            }
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
        } finally {
            DbUtil.closeQuietly(c)
        }
        return ret

    }

    @Throws(Exception::class)
    override fun workInBackground(vararg o: Unit): Int? {
        var ret = 0
        ret += importSongs()
        ret += importSongsSettings()
        ret += importPlaylists()
        ret += importPlaylistsToSongs()
        return ret
    }

    override fun onTaskException(exception: Throwable) {
        super.onTaskException(exception)
        // Cancels by the shared id so no ongoing progress notification is left behind after a
        // failure.
        NotificationUtil.cancelNotification(applicationContext, notificationId)
    }

    override fun onSuccess(successObject: Int) {
        super.onSuccess(successObject)
        // The summed count from workInBackground is shown as the imported total.
        finishNotification(ProgressInfo(successObject, "", false), applicationContext, successObject)
    }

    override fun update(progress: ProgressInfo){
        super.update(progress)
        // The cast holds for the updates sent by importSongs, which put the Song in contextObject.
        updateNotification(progress, applicationContext, progress.contextObject as Song)
    }
}
