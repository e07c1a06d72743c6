/*
 * Sync task that deletes one song on the server by its id and then reports it to the listener; the
 * local copy is not touched here.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.bo.toId

class DeleteSongTask(
    context: Context,
    private val song: Song,
) : BaseSyncTask<ServerId>(context, NotificationType.API_DELETE) {

    override fun run() {
        AbstractActivity.createApiClient(context).songService.deleteSong(song.toId())
        listener.onSong(song)
    }
}
