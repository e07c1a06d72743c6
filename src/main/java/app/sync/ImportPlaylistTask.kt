/*
 * Sync task that downloads one playlist by its server id, saves the result locally through
 * saveContainer, and then reports it to the listener.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.iface.ServerId

class ImportPlaylistTask(
    context: Context,
    private val serverId: String
) : BaseSyncTask<ServerId>(context, NotificationType.API_IMPORT) {

    override fun run() {
        val playlistWithIds = AbstractActivity.createApiClient(context)
            .playlistService
            .getPlaylist(serverId)
        playlistRepository.saveContainer(playlistWithIds)
        listener.onPlaylist(playlistWithIds)
    }
}
