/*
 * Copies songs, song settings, playlists and playlist-to-song links from content providers into
 * the app database on the background thread, in that order, and returns the sum of rows written.
 * Each import queries one provider, maps its rows through a BasicCursorList and writes them one at
 * a time, so a row that fails is passed to onError and skipped. Only the song import publishes
 * progress, which reaches both the listener and an ongoing notification. On success, notifyResult
 * posts a finish notification under the same id. A cancelled task stops at the next row and
 * returns what it has counted so far.
 */
package app.tasks

import android.content.Context
import android.database.Cursor
import app.database.CursorMapper
import app.database.DbUtils
import app.database.PlaylistCursorMapper
import app.database2.AppDatabase
import app.progress.ProgressInfo
import app.settings.NotificationHelper
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.PlaylistContentProvider
import eu.belvilix.zpevnik.service.PlaylistToSongContentProvider
import eu.belvilix.zpevnik.service.SongContentProvider
import eu.belvilix.zpevnik.service.SongSettingsContentProvider
import eu.belvilix.zpevnik.service.cursor.list.BasicCursorList

class ImportServiceTask(activity: AbstractActivity) : ActivityTask<Unit, Int>(activity) {

    /**
     * Shared by the progress and finish notifications, so the finish notification takes the place
     * of the ongoing one instead of adding a second entry.
     */
    private val notificationId = 2002

    private fun showFinishNotification(progress: ProgressInfo, context: Context, count: Int) {
        val title = context.getString(R.string.notification_finish_title_import_service)
        val text = context.getString(R.string.notification_finish_text_import_service, count)

        val builder = NotificationHelper.buildNotification(context, title, text)
        builder.setOngoing(false)
        builder.setPriority(0)
        builder.setProgress(100, 100, false)

        NotificationHelper.notifyDefault(context, builder, notificationId)
    }

    private fun importPlaylists(): Int {
        var count = 0
        var cursor: Cursor? = null
        try {
            cursor = activity!!.contentResolver.query(PlaylistContentProvider.getContentUri(),
                    null,
                    null, null, null)
            // A null cursor becomes an exception so the outer catch logs it; the playlist import
            // then returns 0 instead of failing the task.
            if (cursor == null) {
                throw RuntimeException("NO_SERVICE")
            }

            val playlists = BasicCursorList(cursor) { PlaylistCursorMapper.readPlaylist(it) }
            val playlistDao = AppDatabase.getInstance().playlistDao

            for (playlist in playlists) {
                // Cancellation is checked before each row; the partial count is returned and the
                // finally block still closes the cursor.
                if (isCancelled) {
                    return count
                }
                try {
                    playlistDao.insert(playlist)
                    ++count
                } catch (e: Exception) {
                    // onError only logs and prints the stack trace, so the loop goes on with the
                    // next row.
                    onError(e)
                }
            }
        } catch (ex: Exception) {
            ZpevnikApplication.Companion.logException(ex)
        } finally {
            DbUtils.close(cursor)
        }

        return count
    }

    private fun importPlaylistToSongs(): Int {
        var count = 0
        var cursor: Cursor? = null
        try {
            cursor = activity!!.contentResolver.query(PlaylistToSongContentProvider.contentUri,
                    null,
                    null, null, null)
            if (cursor == null) {
                throw RuntimeException("NO_SERVICE")
            }

            val playlists = BasicCursorList(cursor) { PlaylistCursorMapper.readPlaylistToSong(it) }
            val playlistDao = AppDatabase.getInstance().playlistDao

            for (song in playlists) {
                if (isCancelled) {
                    return count
                }
                try {
                    playlistDao.insertSongToPlaylist(song)
                    ++count
                } catch (e: Exception) {
                    onError(e)
                }
            }
        } catch (ex: Exception) {
            ZpevnikApplication.Companion.logException(ex)
        } finally {
            DbUtils.close(cursor)
        }

        return count
    }

    private fun importSongs(): Int {

        var count = 0
        var cursor: Cursor? = null
        try {
            cursor = activity!!.contentResolver.query(SongContentProvider.SONGS_NORMAL,
                    null,
                    null, null, null)
            if (cursor == null) {
                throw RuntimeException("NO_SERVICE")
            }
            val songs = BasicCursorList(cursor) { CursorMapper.songFromCursor(it) }
            val songDao = AppDatabase.getInstance().songDao

            for (song in songs) {
                if (isCancelled) {
                    return count
                }
                try {
                    // A song without a positive owner id takes the owner id from the app settings
                    // before the upsert.
                    if (song.ownerId <= 0) {
                        song.ownerId = ZpevnikApplication.settings.ownerId
                    }
                    songDao.upsert(song)
                    ++count
                    // Percent done after this row: with 12 songs, the third gives 3 * 100 / 12 =
                    // 25. The Song travels as contextObject, which onProgress casts back.
                    onProgress(ProgressInfo(count * 100f / songs.size, song.name, true, song))
                } catch (e: Exception) {
                    onError(e)
                }

            }
        } catch (ex: Exception) {
            ZpevnikApplication.Companion.logException(ex)
            // Unlike the other imports, a missing or failed song query is rethrown, so
            // doInBackground stores it as the task error and onPostExecute calls notifyError
            // instead of notifyResult. Failures after the cursor has opened are only logged.
            if (cursor == null) {
                throw ex
            }
        } finally {
            DbUtils.close(cursor)
        }

        return count
    }

    private fun importSongSettings(): Int {
        var count = 0
        var cursor: Cursor? = null
        try {
            cursor = activity!!.contentResolver.query(SongSettingsContentProvider.contentUri, null,
                    null, null, null)
            if (cursor == null) {
                throw RuntimeException("NO_SERVICE")
            }

            val pc = BasicCursorList(cursor) { CursorMapper.settingsFromCursor(it) }
            val songSettingsDao = AppDatabase.getInstance().songSettingsDao
            for (ss in pc) {
                if (isCancelled) {
                    return count
                }
                try {
                    songSettingsDao.upsert(ss)
                    ++count
                } catch (e: Exception) {
                    onError(e)
                }

            }
        } catch (ex: Exception) {
            ZpevnikApplication.Companion.logException(ex)
        } finally {
            DbUtils.close(cursor)
        }

        return count
    }

    /**
     * Ongoing, low-priority notification whose bar shows the progress value out of 100, with the
     * song name and author in its title and text.
     */
    private fun showUpdateNotification(progress: ProgressInfo, context: Context, song: Song) {
        val title = context.getString(R.string.notification_update_title_import_service,
                song.name, song.authorName, progress.value)
        val text = context.getString(R.string.notification_update_text_import_service,
                song.name, song.authorName, progress.value)


        val builder = NotificationHelper.buildNotification(context, title, text)
        builder.setOngoing(true)
        builder.setPriority(-1)
        builder.setProgress(100, progress.value, false)

        NotificationHelper.notifyDefault(context, builder, notificationId)
    }

    /**
     * super.notifyResult reaches ActivityTask's version, which tells the listener; calling the
     * overridden notifyResult here would loop back into this method.
     */
    protected fun notifyFinished(count: Int) {
        super.notifyResult(count)

        showFinishNotification(ProgressInfo(count, "", false), context, count)
    }

    /**
     * Runs on the background thread: publishProgress queues the listener update for the UI thread,
     * while the notification is posted at once. It assumes contextObject is a Song, which holds
     * for its only caller, importSongs.
     */
    override fun onProgress(progress: ProgressInfo) {
        super.onProgress(progress)

        showUpdateNotification(progress, context, progress.contextObject as Song)
    }

    /**
     * Reached from onPostExecute only when no error was stored, so a failed song query posts no
     * finish notification.
     */
    override fun notifyResult(totalCount: Int) {
        notifyFinished(totalCount)
    }

    @Throws(Exception::class)
    override fun runTask(vararg param: Unit): Int {
        // The total mixes different kinds of rows: for example, 10 songs, 10 settings, 2 playlists
        // and 15 links give 37.
        var count = importSongs()
        count += importSongSettings()
        count += importPlaylists()
        count += importPlaylistToSongs()

        return count
    }
}
