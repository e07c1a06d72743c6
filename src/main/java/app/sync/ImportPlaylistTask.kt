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

    /**
     * Fetches one playlist by server id. A server failure stops the task before the repository is
     * touched.
     */
    override fun perform() {
        val playlistWithIds = AbstractActivity.navigator.api(context)
            .playlists()
            .getPlaylist(serverId)
        playlistRepository.addPlaylist(playlistWithIds)
        notifier().onPlaylist(playlistWithIds)
    }
}
