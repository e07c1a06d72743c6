/*
 * Fetches full details for each song in a collection from the service for its source, upserts the
 * results, then passes the collection to SyncService for export. Progress after each saved song
 * goes to the listener and to an ongoing notification. On success, notifyResult replaces that
 * notification with a finish notification under the same id.
 */
package app.tasks

import android.content.Context
import app.database2.AppDatabase
import app.progress.ProgressInfo
import app.settings.NotificationHelper
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.SyncService
import java.util.ArrayList

class SaveAllSongsTask(fragment: Context) : ActivityTask<Collection<Song>, Int>(fragment) {

    /**
     * Differs from the import task's id, so the two tasks' notifications do not replace each
     * other.
     */
    private val notificationId = 2001

    private fun showFinishNotification(progress: ProgressInfo, context: Context, count: Int) {
        val title = context.getString(R.string.notification_finish_title_save_all_songs)
        val text = context.getString(R.string.notification_finish_text_save_all_songs, count)

        val builder = NotificationHelper.buildNotification(context, title, text)
        builder.setProgress(100, 100, false)
        builder.setOngoing(false)
        builder.setPriority(0)

        NotificationHelper.notifyDefault(context, builder, notificationId)
    }

    private fun showUpdateNotification(progress: ProgressInfo, context: Context, song: Song) {
        val title = context.getString(R.string.notification_update_title_save_all_songs,
                song.name, song.authorName, progress.value)
        val text = context.getString(R.string.notification_update_text_save_all_songs,
                song.name, song.authorName)

        val builder = NotificationHelper.buildNotification(context, title, text)
        builder.setProgress(100, progress.value, false)
        builder.setOngoing(true)
        builder.setPriority(-1)

        NotificationHelper.notifyDefault(context, builder, notificationId)
    }

    /**
     * super.notifyResult is ActivityTask's listener call; the override below routes here, so the
     * finish notification follows only a run without a stored error.
     */
    protected fun notifyFinished(count: Int) {
        super.notifyResult(count)

        showFinishNotification(ProgressInfo(count.toFloat(), ""), context, count)
    }

    override fun notifyResult(count: Int) {
        notifyFinished(count)
    }

    override fun onProgress(progress: ProgressInfo) {
        super.onProgress(progress)

        showUpdateNotification(progress, context, progress.contextObject as Song)
    }

    @Throws(Exception::class)
    override fun runTask(vararg params: Collection<Song>): Int {
        var count = 0

        // Only the first collection is read; any further arguments are ignored.
        val coll = params[0]

        val database = AppDatabase.getInstance()!!
        val songDao = database.songDao

        for (song in coll) {
            if (isCancelled) {
                return count
            }
            try {
                // The song with its text fetched from its site is what gets upserted.
                songDao.upsert(AbstractActivity.createServiceFactory(song.source, context)
                        .songService.fetchDetails(song))
                count++
                onProgress(ProgressInfo(count * 100f / coll.size, song.name, true, song))
            } catch (e: Exception) {
                onError(e)
                //continue on exception
            }

        }

        // Reached only when the task is not cancelled. The input collection is passed as given,
        // with an empty second list.
        SyncService.exportSongsAndPlaylists(context, ArrayList(coll), ArrayList())

        return count
    }
}
