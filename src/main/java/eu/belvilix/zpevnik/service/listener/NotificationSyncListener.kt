/*
 * Reports the progress of a sync of the given SyncType as notifications under the fixed id
 * SyncService.SYNC_SERVICE, so each new notification replaces the previous one. Every onSong or
 * onPlaylist records the item as the latest, increments its counter and shows an update naming it.
 * onFinished then picks the finish form from those counters. Titles and bodies all come from
 * string resources held by the SyncType.
 */
package eu.belvilix.zpevnik.service.listener

import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncService
import eu.belvilix.zpevnik.service.SyncType
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.util.JsonUtil
import eu.belvilix.zpevnik.util.NotificationUtil
import eu.belvilix.zpevnik.util.SongNameUtil

class NotificationSyncListener(
    val context: Context,
    val type: SyncType
) : SyncListener<ServerId> {
    private var songCount = 0
    private var playlistCount = 0
    private var songsAddedToPlaylistCount = 0

    private var lastPlaylist: PlaylistContainer<out ServerId>? = null
    private var lastSong: Song? = null

    private fun exceptionNotification(e: Throwable) {
        val title = context.getString(type.notificationExceptionTitle)
        // The error body uses JsonUtil.tryGetJsonMessage on the exception rather than its plain
        // message.
        val text = context.getString(type.notificationExceptionBody, JsonUtil.tryGetJsonMessage(e))

        val notification = NotificationUtil.getNotification(context, title, text)
                .setOngoing(false)
                .setProgress(100, 100, false)
        NotificationUtil.displaySyncNotification(context, notification, SyncService.SYNC_SERVICE, e)
    }

    private fun finishNotification() {
        val title = context.getString(type.notificationDoneTitle)
        val notification: NotificationCompat.Builder
        val intent: PendingIntent?
        if (songCount == 1 && playlistCount == 0) {
            notification = NotificationUtil.getNotification(context, title, lastSong!!)
            intent = NotificationUtil.getIntent(context, lastSong!!)
        }
        else if (songCount == 0 && playlistCount == 1) {
            notification = NotificationUtil.getNotification(context, title, lastPlaylist!!)
            intent = NotificationUtil.getIntent(context, lastPlaylist!!)
        }
        else {
            // Any other mix, including nothing at all, shows only the combined count and no tap
            // action; for example 3 songs and 2 playlists show 5.
            val text = context.getString(type.notificationDoneBody, songCount + playlistCount)
            notification = NotificationUtil.getNotification(context, title, text)
            intent = null
        }
        notification
                .setOngoing(false)
                .setProgress(100, 100, false)
        NotificationUtil.displaySyncNotification(context, notification, SyncService.SYNC_SERVICE, intent)
    }

    private fun updateNotification(container: PlaylistContainer<out ServerId>) {
        val count = playlistCount + songCount
        val title = context.getString(type.notificationUpdateTitle, count)
        val text = context.getString(type.notificationUpdateBody, container.name)

        val notification = NotificationUtil.getNotification(context, title, text)
        NotificationUtil.displaySyncNotification(context, notification, SyncService.SYNC_SERVICE)
    }

    /**
     * Totals are not used here; progress is shown as a running count rather than a percentage.
     */
    override fun onStarted(songs: Int?, playlists: Int?) {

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
        updateNotification(playlist)
    }

    override fun onSong(song: Song) {
        lastSong = song
        songCount++
        updateNotification(song)
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        songsAddedToPlaylistCount++
    }

    private fun updateNotification(song: Song) {
        // The title counts items processed so far, including this one, since the counter is
        // incremented before this call.
        val title = context.getString(type.notificationUpdateTitle, (playlistCount + songCount))
        val text = context.getString(type.notificationUpdateBody, SongNameUtil.getSongTitle(context, song))
        val notification = NotificationUtil
                .getNotification(context, title, text)
                .setOngoing(true)
        NotificationUtil.displaySyncNotification(context, notification, SyncService.SYNC_SERVICE)
    }
}
