/*
 * Sync task that uploads one playlist with its songs as a one-item batch and then reports it to
 * the listener.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.asWithIds
import eu.belvilix.zpevnik.bo.iface.ServerId

class ExportPlaylistTask(context: Context, private val playlist: Playlist) :
    BaseSyncTask<ServerId>(context, NotificationType.API_EXPORT) {

    override fun run() {
        // The songs are loaded from the repository at run time, so the upload carries the
        // playlist's contents as they are then.
        val playlistFullyLoaded = playlistRepository.getFullyLoaded(playlist)
        AbstractActivity.createApiClient(context).playlistService
            .savePlaylists(listOf(playlistFullyLoaded.asWithIds()))
        listener.onPlaylist(playlistFullyLoaded)
    }
}
