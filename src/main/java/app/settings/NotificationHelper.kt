/*
 * Builds and posts sync notifications on one low-importance channel. Callers create a builder with
 * buildNotification or one of its playlist or song variants, optionally make a PendingIntent for a
 * playlist or song screen, then call a notify method. Every notify method goes through
 * postNotification. That method registers the channel on Android O and later, marks the
 * notification auto-cancel, attaches the tap action if one is given, and posts it under the
 * caller's id.
 */
package app.settings

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.tasks.SongLoadTask
import eu.belvilix.zpevnik.ErrorActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.PlaylistSongsActivity
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import eu.belvilix.zpevnik.text.SongContextSettings

object NotificationHelper {
    /**
     * Every notify method posts to this single channel id.
     */
    private const val CHANNEL_ID = "channel_sync"

    private fun postNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        channelId: String,
        id: Int,
        contentIntent: PendingIntent?
    ) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Registering an existing channel id again only updates its name and description, so doing
        // it on each post keeps the channel present without resetting the user's choices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = createChannel(context)
            if (channel != null) {
                manager.createNotificationChannel(channel)
            }
            // Every caller passes CHANNEL_ID, which matches the channel registered just above.
            builder.setChannelId(channelId)
        }

        val notification = builder.build()
        // Auto-cancel makes a tap dismiss the notification.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Null keeps whatever content intent the builder already carried.
        if (contentIntent != null) {
            notification.contentIntent = contentIntent
        }
        // The id selects the slot: posting again with the same id replaces the notification
        // already shown.
        manager.notify(id, notification)
    }

    private fun mainPendingIntent(context: Context): PendingIntent {
        // Android 12+ refuses a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE.
        // All PendingIntents here use request code 0 with FLAG_UPDATE_CURRENT. Intents that differ
        // only in extras share one PendingIntent, and the newest extras replace those of earlier
        // notifications.
        return PendingIntent.getActivity(
            context,
            0,
            Intent(context, RootActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Uses a different target activity from mainPendingIntent, so the two do not share a
     * PendingIntent despite both using request code 0.
     */
    private fun errorPendingIntent(context: Context, throwable: Throwable): PendingIntent {
        return PendingIntent.getActivity(
            context,
            0,
            ErrorActivity.createIntent(context, throwable),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Returns null below Android O, where channels do not exist; postNotification only calls it on
     * O and later.
     */
    private fun createChannel(context: Context): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.channel_sync)
            // IMPORTANCE_LOW shows the notification without sound.
            val channel = NotificationChannel(
                CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = context.getString(R.string.channel_sync_description)

            return channel
        }
        return null
    }

    fun notifyError(
        context: Context,
        builder: NotificationCompat.Builder,
        id: Int,
        throwable: Throwable
    ) {
        // Debug builds open the error screen on tap. Other builds open the main screen and ignore
        // the throwable.
        if (ZpevnikApplication.isDebug()) {
            postNotification(context, builder, CHANNEL_ID, id, errorPendingIntent(context, throwable))
        } else {
            postNotification(context, builder, CHANNEL_ID, id, mainPendingIntent(context))
        }
    }

    /**
     * Because of the shared request code described above, a newer playlist notification rewrites
     * these extras, so tapping an older one opens the newest playlist.
     */
    fun playlistPendingIntent(context: Context, playlist: Playlist): PendingIntent {
        val intent = Intent(context, PlaylistSongsActivity::class.java)
        intent.putExtra(IntentKeys.playlistExtra, playlist)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Opens the song through SongLoadTask's intent, with a context that holds only this one song.
     */
    fun songPendingIntent(context: Context, song: Song): PendingIntent {
        val intent = SongLoadTask.createIntent(
            context,
            SongContextSettings.singletonSong(song)
        )
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The tap opens the main screen and overrides any content intent set on the builder.
     */
    fun notifyDefault(context: Context, builder: NotificationCompat.Builder, id: Int) {
        postNotification(context, builder, CHANNEL_ID, id, mainPendingIntent(context))
    }

    /**
     * Passing null leaves the builder's own content intent, if any, in place.
     */
    fun notifyWithIntent(
        context: Context,
        builder: NotificationCompat.Builder,
        id: Int,
        intent: PendingIntent?
    ) {
        postNotification(context, builder, CHANNEL_ID, id, intent)
    }

    fun buildPlaylistNotification(
        context: Context,
        title: String,
        playlist: PlaylistContainer<out ServerId>
    ): NotificationCompat.Builder {
        // The playlist's name becomes the body text.
        return buildNotification(context, title, playlist.playlist.name)
    }

    fun buildSongNotification(
        context: Context,
        title: String,
        song: Song
    ): NotificationCompat.Builder {
        // The body text comes from SongLabels.buildSongTitle.
        return buildNotification(
            context,
            title,
            SongLabels.buildSongTitle(context, song)
        )
    }

    fun buildNotification(
        context: Context,
        title: String,
        text: String
    ): NotificationCompat.Builder {
        // This constructor sets no channel. postNotification adds one on Android O and later, so
        // builders from here should be posted through it.
        return NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ikona)
            .setContentTitle(title)
            .setContentText(text)
    }
}
