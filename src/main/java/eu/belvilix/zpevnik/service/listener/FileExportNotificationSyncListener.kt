/*
 * Turns the progress callbacks of a file export into Android notifications for that export.
 * onStarted stores the expected song total. Each onSong bumps a counter and redraws an ongoing
 * progress notification. onFinished replaces it with a finish notification whose tap action shares
 * the exported file. Failures are logged and shown under the same notification id.
 */
package eu.belvilix.zpevnik.service.listener

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncType
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.util.NotificationUtil
import eu.belvilix.zpevnik.util.ShareUtil
import eu.belvilix.zpevnik.util.safeMessage

import java.io.File

import kotlin.math.roundToInt

class FileExportNotificationSyncListener(
    val file: File,
    val playlist: PlaylistContainer<out IListSong>?,
    val context: Context,
    val type: SyncType = SyncType.API_EXPORT
) : SyncListener<ServerId> {
    /**
     * Picks an id between 4000 and 5999 once per instance, so all of this listener's notifications
     * replace one another under it.
     */
    private val notificationId = (Math.random() * 2000).toInt() + 4000
    private var songCount = 0
    private var playlistCount = 0
    private var songsAddedToPlaylistCount = 0

    private var lastPlaylist: PlaylistContainer<out ServerId>? = null
    private var lastSong: Song? = null

    var songs: Int? = null
    var playlists: Int? = null

    private fun exceptionNotification(e: Throwable) {
        val title = context.getString(R.string.notification_export_error_title)
        val text = context.getString(R.string.notification_export_error_body, e.safeMessage)
        val notification = NotificationUtil.getNotification(context, title, text)
            .setOngoing(false)
            .setPriority(-1)
        NotificationUtil.displaySyncNotification(context, notification, notificationId, e)
    }

    private fun finishNotification() {
        // Only songCount and playlistCount are summed; songsAddedToPlaylistCount is not part of
        // the reported total.
        val sum = playlistCount + songCount
        val title = context.getString(R.string.notification_finish_title_export_file)
        val text = context.getString(
            R.string.notification_finish_text_export_file,
            sum, file.absoluteFile
        )
        val notification = NotificationUtil.getNotification(context, title, text)
            .setOngoing(false)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setProgress(100, 100, false)
        NotificationUtil.displaySyncNotification(context, notification, notificationId, openFileIntent(context, file))
    }

    private fun openFileIntent(context: Context, file: File): PendingIntent {
        val intent = try {
            // Without a playlist the whole export file is shared; with one, the playlist share
            // intent is built from the same file.
            if (playlist == null) {
                ShareUtil.shareExportIntent(context, file)
            } else {
                ShareUtil.sharePlaylistIntent(context, file, playlist)
            }
        } catch (e: Exception) {
            // If building the share intent fails, the error is reported through onException and an
            // empty Intent is wrapped instead, so the finish notification is still shown.
            onException(e)
            Intent()
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent that already
        // exists is reused with this intent's extras.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun updateNotification(song: Song) {
        // Progress is songCount divided by the total from onStarted, times 100, rounded: 3 of 8
        // songs gives 37.5, shown as 38. With no total the divisor is 1, so 2 songs give 200.
        val percent = (songCount / (songs?.toDouble() ?: 1.0) * 100).roundToInt()
        val notification = NotificationUtil.getNotification(
            context,
            context.getString(
                R.string.notification_update_title_export_file,
                song.name, song.authorName, percent
            ),
            context.getString(
                R.string.notification_update_text_export_file,
                song.name, song.authorName
            )
        )
            .setProgress(100, percent, false)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        NotificationUtil.displaySyncNotification(context, notification, notificationId)
    }

    override fun onException(e: Throwable) {
        ZpevnikApplication.logException(e)
        exceptionNotification(e)
    }

    override fun onFinished() {
        finishNotification()
    }

    override fun onPlaylist(playlist: PlaylistContainer<out ServerId>) {
        lastPlaylist = playlist
        playlistCount++
    }

    override fun onSong(song: Song) {
        lastSong = song
        songCount++
        updateNotification(song)
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        songsAddedToPlaylistCount++
    }

    /**
     * Must run before onSong for the percentage to use the real total.
     */
    override fun onStarted(songs: Int?, playlists: Int?) {
        this.songs = songs
        this.playlists = playlists
    }
}
