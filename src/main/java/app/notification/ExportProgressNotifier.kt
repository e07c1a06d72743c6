/*
 * Turns export events from a SyncListener into one evolving notification about an export to a
 * file. onStarted stores the expected totals, and each onSong posts a percentage progress
 * notification. onFinished replaces it with a completion notice that opens a share intent for the
 * file. onException logs the error and shows it under the same id. Playlist and playlist-song
 * events only update counters and the current item.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.settings.NotificationHelper
import app.settings.ShareIntents
import eu.belvilix.zpevnik.util.getSafeMessage
import app.songs2.NotificationType
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import java.io.File
import kotlin.math.roundToInt
import eu.belvilix.zpevnik.sync.SyncListener

/**
 * Notifies user about progress of file export
 *
 * @property file file to which it exports
 */
class ExportProgressNotifier(
    private val file: File, private val playlist: Playlist?,
    private val context: Context, private val type: NotificationType
) : SyncListener<ServerId> {
    /**
     * Each counter is advanced by its matching event. songCount drives the progress percentage,
     * and songCount plus playlistCount gives the finished count.
     */
    private var songCount = 0
    private var playlistCount = 0
    private var playlistSongCount = 0

    private var currentSong: Song? = null
    private var currentPlaylist: PlaylistContainer<out ServerId>? = null

    /**
     * Either total may be null, and then progress divides by 1.0.
     */
    private var totalSongs: Int? = null
    private var totalPlaylists: Int? = null

    /**
     * Math.random() times 2000, truncated, gives 0..1999, so the id falls in 4000..5999. Progress,
     * finish and error all reuse it, so each one replaces the previous notification for this
     * export.
     */
    private val notificationId = (Math.random() * 2000).toInt() + 4000

    private fun showErrorNotification(e: Throwable) {
        val title = context.getString(R.string.notification_export_error_title)
        val text = context.getString(
            R.string.notification_export_error_body,
            getSafeMessage(e)
        )
        val builder = NotificationHelper.buildNotification(context, title, text).apply {
            setOngoing(false)
            // Errors are dismissable and posted at low priority.
            priority = NotificationCompat.PRIORITY_LOW
        }
        NotificationHelper.notifyError(context, builder, notificationId, e)
    }

    private fun showFinishedNotification() {
        // Counts playlists plus songs; for example, 2 playlists and 10 songs show 12.
        val count = playlistCount + songCount
        val title = context.getString(R.string.notification_finish_title_export_file)
        val text = context.getString(R.string.notification_finish_text_export_file, count, file.absoluteFile)
        val builder = NotificationHelper.buildNotification(context, title, text).apply {
            setOngoing(false)
            priority = NotificationCompat.PRIORITY_DEFAULT
            // The bar is drawn full on completion.
            setProgress(100, 100, false)
        }
        NotificationHelper.notifyWithIntent(context, builder, notificationId, createOpenFilePendingIntent(context, file))
    }

    private fun createOpenFilePendingIntent(context: Context, file: File): PendingIntent {
        val intent = try {
            // Without a playlist the whole export is shared; otherwise the playlist-specific share
            // is used.
            if(playlist == null) {
                ShareIntents.createFullShareIntent(context, file)
            } else {
                ShareIntents.createPlaylistShareIntent(context, file, playlist)
            }
        } catch (e: Exception) {
            // A failure while building the share intent is logged and reported, and an empty
            // Intent is used so the finished notification can still post.
            onException(e)
            Intent()
        }
        // The notification's own id as request code keeps each export's PendingIntent (and file)
        // apart; FLAG_UPDATE_CURRENT refreshes only this export's extras.
        return PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showProgressNotification(song: Song) {
        // For example, 3 of 12 songs gives 0.25 * 100 = 25. With a null total the divisor is 1.0,
        // so 3 songs give 300.
        val progress = (songCount / (totalSongs?.toDouble() ?: 1.0)) * 100
        val roundedProgress = progress.roundToInt()
        val title = context.getString(R.string.notification_update_title_export_file, song.name, song.authorName, roundedProgress)
        val text = context.getString(R.string.notification_update_text_export_file, song.name, song.authorName)
        val builder = NotificationHelper.buildNotification(context, title, text).apply {
            setProgress(100, roundedProgress, false)
            // Ongoing while the export runs, so it cannot be swiped away mid-export.
            setOngoing(true)
            priority = NotificationCompat.PRIORITY_LOW
        }
        NotificationHelper.notifyDefault(context, builder, notificationId)
    }

    /**
     * Logs the exception, then posts the error under this export's id, which replaces any progress
     * notification.
     */
    override fun onException(e: Throwable) {
        ZpevnikApplication.logException(e)
        showErrorNotification(e)
    }

    override fun onPlaylist(playlist: PlaylistContainer<out ServerId>) {
        currentPlaylist = playlist
        playlistCount++
    }

    /**
     * The count is raised before the notification, so the first song already shows 1 of the total.
     */
    override fun onSong(song: Song) {
        currentSong = song
        songCount++
        showProgressNotification(song)
    }

    /**
     * Only records the totals. It must come before the first onSong for the percentage to use
     * them.
     */
    override fun onStarted(totalSongs: Int?, totalPlaylists: Int?) {
        this.totalSongs = totalSongs
        this.totalPlaylists = totalPlaylists
    }

    override fun onFinished() {
        showFinishedNotification()
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        playlistSongCount++
    }
}
