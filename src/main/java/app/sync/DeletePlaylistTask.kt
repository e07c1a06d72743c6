package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.asWithIds
import eu.belvilix.zpevnik.bo.iface.ServerId

class DeletePlaylistTask(context: Context, private val playlist: Playlist) : BaseSyncTask<ServerId>(context, NotificationType.API_DELETE) {

    override fun run() {
        // The fully loaded playlist is what gets converted, sent for deletion and notified, not
        // the passed instance.
        val playlistFullyLoaded = playlistRepository.getFullyLoaded(playlist)
        AbstractActivity.createApiClient(context)
            .playlistService.deletePlaylist(playlistFullyLoaded.asWithIds())
        listener.onPlaylist(playlistFullyLoaded)
    }
}
