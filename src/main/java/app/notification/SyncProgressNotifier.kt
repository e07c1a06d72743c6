/*
 * Mirrors repository sync events in a single notification under the sync service's job id, with
 * texts chosen by the notification type. Each playlist or song event bumps a counter, remembers
 * the item, and posts an update naming it with the running total. onFinished posts a summary, and
 * onException logs the error and posts it. The summary links to the item when exactly one song or
 * one playlist arrived; otherwise it is plain text.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import app.settings.ErrorMessageParser
import app.settings.NotificationHelper
import app.settings.SongLabels
import app.songs2.NotificationType
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncService
import eu.belvilix.zpevnik.sync.SyncListener

/**
 * Notifies user about progress of repository sync
 *
 * @property context context
 */
class SyncProgressNotifier(
    private val context: Context, private val type: NotificationType
) : SyncListener<ServerId> {
    /**
     * These counters pick the summary branch and fill the running totals in titles.
     */
    private var songCount = 0
    private var playlistCount = 0
    private var playlistSongCount = 0

    /**
     * The last item seen. The summary uses it only when that item was the only one synced.
     */
    private var currentSong: Song? = null
    private var currentPlaylist: PlaylistContainer<out ServerId>? = null

    private fun showErrorNotification(e: Throwable) {
        // The title and body come from the type, and the body receives the parser's message for
        // the throwable.
        val title = context.getString(type.getErrorTitle())
        val text = context.getString(type.getErrorBody(), ErrorMessageParser.fromThrowable(e))
        val builder = NotificationHelper.buildNotification(context, title, text).apply {
            setOngoing(false)
            setProgress(100, 100, false)
        }
        // Shares SyncService.jobId with the update and summary notifications, so each one replaces
        // the previous.
        NotificationHelper.notifyError(context, builder, SyncService.jobId, e)
    }

    private fun showFinishedNotification() {
        val title = context.getString(type.getDoneTitle())

        val builder: NotificationCompat.Builder
        val intent: PendingIntent?
        if (songCount == 1 && playlistCount == 0) {
            // Exactly one song and no playlists: the notification shows that song and opens it.
            // currentSong is set because onSong ran once.
            builder = NotificationHelper.buildSongNotification(context, title, currentSong!!)
            intent = NotificationHelper.songPendingIntent(context, currentSong!!)
        } else if (songCount == 0 && playlistCount == 1) {
            // Exactly one playlist and no songs: the notification shows that playlist and opens
            // it.
            builder =
                NotificationHelper.buildPlaylistNotification(
                    context,
                    title,
                    currentPlaylist!!
                )
            intent = NotificationHelper.playlistPendingIntent(
                context,
                currentPlaylist!!.playlist
            )
        } else {
            // Any other mix, including nothing synced, shows only a count with no tap action. For
            // example, 3 songs and 2 playlists give 5.
            val count = songCount + playlistCount
            val text = context.getString(type.getDoneBody(), count)
            builder = NotificationHelper.buildNotification(context, title, text)
            intent = null
        }

        // All three branches end dismissable, with a full progress bar.
        builder.apply {
            setOngoing(false)
            setProgress(100, 100, false)
        }
        NotificationHelper.notifyWithIntent(context, builder, SyncService.jobId, intent)
    }

    /**
     * The title's count already includes this playlist, since onPlaylist increments before
     * calling.
     */
    private fun showPlaylistNotification(plc: PlaylistContainer<out ServerId>) {
        val count = playlistCount + songCount
        val title = context.getString(type.getUpdateTitle(), count)
        val text = context.getString(type.getUpdateBody(), plc.playlist.name)
        val builder = NotificationHelper.buildNotification(context, title, text)
        NotificationHelper.notifyDefault(context, builder, SyncService.jobId)
    }

    /**
     * Show song that is being updated
     */
    private fun showSongNotification(newSong: Song) {
        // The running total already includes this song, since onSong increments before calling.
        val title = context.getString(type.getUpdateTitle(), playlistCount + songCount)
        val text = context
            .getString(type.getUpdateBody(), SongLabels.buildSongTitle(context, newSong))
        val builder = NotificationHelper.buildNotification(context, title, text).apply {
            setOngoing(true)
        }
        NotificationHelper.notifyDefault(context, builder, SyncService.jobId)
    }

    override fun onException(e: Throwable) {
        ZpevnikApplication.logException(e)
        showErrorNotification(e)
    }

    override fun onPlaylist(playlist: PlaylistContainer<out ServerId>) {
        currentPlaylist = playlist
        playlistCount++
        showPlaylistNotification(playlist)
    }

    override fun onSong(song: Song) {
        currentSong = song
        songCount++
        showSongNotification(song)
    }

    /**
     * Totals are not used, so updates show only a running count.
     */
    override fun onStarted(first: Int?, second: Int?) {
        //do nothing
    }

    override fun onFinished() {
        showFinishedNotification()
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        playlistSongCount++
    }
}
