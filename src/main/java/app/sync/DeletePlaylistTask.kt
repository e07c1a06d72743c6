/*
 * Sync task that deletes a playlist on the server through the API client and then reports the same
 * playlist object to the listener.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.asWithIds
import eu.belvilix.zpevnik.bo.iface.ServerId

class DeletePlaylistTask(context: Context, private val playlist: Playlist) : BaseSyncTask<ServerId>(context, NotificationType.API_DELETE) {

    override fun run() {
        // The playlist is sent as passed (without songs): PlaylistDialogs has already deleted it here.
        val playlistFullyLoaded = PlaylistFullyLoaded.merge(playlist, emptyList())
        AbstractActivity.createApiClient(context)
            .playlistService.deletePlaylist(playlistFullyLoaded.asWithIds())
        listener.onPlaylist(playlistFullyLoaded)
    }
}
