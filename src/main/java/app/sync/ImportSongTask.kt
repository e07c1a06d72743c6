/*
 * Sync task that inserts or updates an already-fetched song locally, reports it to the listener,
 * and then passes it to DisplaySongBroadcastReceiver.broadcastSong.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver

class ImportSongTask(context: Context, private val song: Song) :
    BaseSyncTask<ServerId>(context, NotificationType.API_IMPORT) {

    @Throws(Exception::class)
    override fun run() {
        songRepository.upsert(song)
        listener.onSong(song)
        DisplaySongBroadcastReceiver.broadcastSong(context, song)
    }
}
