/*
 * Fetches the content of each song in a collection from its source's service and saves it to the
 * local database. Each song's progress goes out through update, which also refreshes a
 * notification with a fixed id. Afterwards SyncService.exportApi is called with all the songs, and
 * the result is the number saved. onSuccess replaces the notification with a finish notification,
 * and onTaskException cancels it.
 */
package eu.belvilix.zpevnik.task

import android.content.Context
import androidx.core.app.NotificationCompat
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.progress.ProgressInfo
import eu.belvilix.zpevnik.service.SyncService
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.util.NotificationUtil

class SaveAllSongsTask(fragment: Context) :
    AbstractAsyncTask<Collection<Song>, Int>(fragment) {

    /**
     * The update, finish and cancel calls all share this id, so they all act on one notification.
     */
    private val notificationId = 2001

    private fun finishNotification(info: ProgressInfo, context: Context, size: Int) {
        val builder = NotificationUtil.getNotification(
            context,
            context.getString(R.string.notification_finish_title_save_all_songs),
            context.getString(R.string.notification_finish_text_save_all_songs, size)
        ).setProgress(100, 100, false)
            .setOngoing(false)
        builder.priority = NotificationCompat.PRIORITY_DEFAULT
        NotificationUtil.displaySyncNotification(context, builder, notificationId)
    }

    private fun updateNotification(info: ProgressInfo, context: Context, song: Song) {
        val builder =
            NotificationUtil.getNotification(
                context,
                context.getString(
                    R.string.notification_update_title_save_all_songs,
                    song.name,
                    song.authorName,
                    info.value
                ),
                context.getString(
                    R.string.notification_update_text_save_all_songs,
                    song.name,
                    song.authorName
                )
            ).setProgress(100, info.value.toInt(), false)
                .setOngoing(true)
        builder.priority = NotificationCompat.PRIORITY_LOW
        NotificationUtil.displaySyncNotification(context, builder, notificationId)
    }

    override fun onTaskException(exception: Throwable) {
        super.onTaskException(exception)
        NotificationUtil.cancelNotification(applicationContext, notificationId)
    }

    @Throws(Exception::class)
    override fun workInBackground(vararg params: Collection<Song>): Int? {
        val songs = params[0]
        var savedSongs = 0

        val dbService = DbServiceFactory.instance!!.songService
        for (song in songs) {
            // Checked before each song, so cancelling returns the count so far and skips
            // exportApi.
            if (isCancelled) {
                return savedSongs
            }

            try {
                AbstractActivity.getServiceFactory(song.source, applicationContext).songService.getContent(song)
                dbService.saveOrUpdate(song)
                // savedSongs counts only successes and drives the percentage. For example, with 4
                // songs the second one saved reports 2 * 100 / 4 = 50, so any failure leaves the
                // bar below 100.
                savedSongs++
                update(ProgressInfo((savedSongs * 100f) / songs.size, song.name, true, song))
            } catch (e: Exception) {
                // A failing song is logged and skipped, and the loop goes on.
                onProgressException(e)
            }

        }
        // Reached even when some songs failed, and it gets the whole collection, including unsaved
        // songs.
        SyncService.exportApi(applicationContext, ArrayList(songs), ArrayList())
        return savedSongs
    }

    override fun update(progress: ProgressInfo) {
        super.update(progress)

        // Runs on the background thread, because workInBackground calls update directly.
        // contextObject must be a Song, as in the ProgressInfo built in workInBackground.
        updateNotification(progress, applicationContext, progress.contextObject as Song)
    }

    override fun onSuccess(result: Int) {
        super.onSuccess(result)
        // Shows a full bar with the saved count in its text.
        finishNotification(ProgressInfo(result.toFloat(), ""), applicationContext, result)
    }

}
