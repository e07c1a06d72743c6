/*
 * Sync task that uploads one song through the batch save call, wrapped as a one-item list, and
 * then reports it to the listener.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

class ExportSongTask(context: Context, private val song: Song) :
    BaseSyncTask<ServerId>(context, NotificationType.API_EXPORT) {

    override fun run() {
        AbstractActivity.createApiClient(context).songService
            .saveSongs(listOf(song))
        listener.onSong(song)
    }
}
