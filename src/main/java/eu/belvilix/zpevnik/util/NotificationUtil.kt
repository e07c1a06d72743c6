/*
 * Builds and posts notifications on one low-importance sync channel. A caller gets a builder from
 * getNotification, picks a tap target from getIntent, and posts through a displaySyncNotification
 * variant, all of which end in displayNotification. That method creates the channel on Android O
 * and newer, sets the channel id, adds auto-cancel and posts under the caller's id.
 * cancelNotification can later remove it by that id. Every PendingIntent here uses request code 0
 * with FLAG_UPDATE_CURRENT, so intents for the same activity share one PendingIntent and the
 * newest extras replace earlier ones.
 */
package eu.belvilix.zpevnik.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import eu.belvilix.zpevnik.ErrorActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.TabActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.PlaylistSongsActivity
import eu.belvilix.zpevnik.task.DisplaySongAsyncTask
import eu.belvilix.zpevnik.text.SongContextSettings

object NotificationUtil {

    /**
     * Every displaySyncNotification variant passes this id as channelId.
     */
    val SYNC_CHANNEL_ID = "channel_sync"

    private fun displayNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        channelId: String,
        notificationId: Int,
        contentIntent: PendingIntent?
    ) {
        val notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // duplicate it; it updates the name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            syncChannel(context)?.let { notificationManager.createNotificationChannel(it) }
            builder.setChannelId(channelId)
        }
        val notification = builder.build()
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // A null intent keeps whatever content intent the builder already had.
        contentIntent?.let { notification.contentIntent = it }
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Returns null below API 26, where the let in displayNotification then skips channel creation.
     */
    private fun syncChannel(context: Context): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.channel_sync)
            val channel = NotificationChannel(
                SYNC_CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = context.getString(R.string.channel_sync_description)
            return channel
        } else {
            return null
        }
    }

    fun cancelNotification(context: Context, id: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(id)
    }

    /**
     * Opens TabActivity with extra "tab" set to 1.
     */
    private fun getIntent(context: Context): PendingIntent {
        val intent = Intent(context, TabActivity::class.java)
        intent.putExtra("tab", 1)
        val resultPendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return resultPendingIntent
    }

    /**
     * No channel is set here; displayNotification adds it when the notification is posted.
     */
    fun getNotification(context: Context, title: String, text: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ikona)
            .setContentTitle(title)
            .setContentText(text)
    }

    /**
     * Uses the song title from SongNameUtil as the text.
     */
    fun getNotification(context: Context, title: String, song: Song): NotificationCompat.Builder {
        return getNotification(context, title, SongNameUtil.getSongTitle(context, song))
    }

    fun getNotification(context: Context, title: String, playlist: PlaylistContainer<out ServerId>): NotificationCompat.Builder {
        return getNotification(context, title, playlist.name)
    }

    /**
     * for [PlaylistSongsActivity]
     */
    fun getIntent(context: Context, playlist: PlaylistContainer<out ServerId>): PendingIntent {
        // The playlist travels in the intent under IntentParameters.PLAYLIST_EXTRA.
        val intent = Intent(context, PlaylistSongsActivity::class.java)
        intent.putExtra(IntentParameters.PLAYLIST_EXTRA, playlist)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * For singleton song
     */
    fun getIntent(context: Context, song: Song): PendingIntent {
        // Opens the song on its own, through the intent that DisplaySongAsyncTask builds for a
        // singleton context.
        val intent = DisplaySongAsyncTask.getDisplaySongIntent(context,
            SongContextSettings.singletonSong(song)
        )
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getIntent(context: Context, e: Throwable): PendingIntent {
        // Tapping opens ErrorActivity for the given throwable.
        val intent = ErrorActivity.intent(context, e)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun displaySyncNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        id: Int
    ) {
        // Tapping opens TabActivity on tab 1.
        displayNotification(context, builder, SYNC_CHANNEL_ID, id,
            contentIntent = getIntent(context)
        )
    }

    fun displaySyncNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        id: Int,
        intent: PendingIntent?
    ) {
        // The caller chooses the tap target; null leaves none set here.
        displayNotification(context, builder, SYNC_CHANNEL_ID, id, contentIntent = intent)
    }

    fun displaySyncNotification(
        context: Context,
        builder: NotificationCompat.Builder,
        id: Int,
        t: Throwable
    ) {
        // Only when ZpevnikApplication.isHacked is true does a tap show the error. Otherwise it
        // behaves like the three-argument variant.
        if (ZpevnikApplication.isHacked) {
            displayNotification(context, builder, SYNC_CHANNEL_ID, id, contentIntent = getIntent(context, t))
        } else {
            displayNotification(context, builder, SYNC_CHANNEL_ID, id, contentIntent = getIntent(context))
        }
    }
}
