/*
 * Uploads one playlist to the server with publishSingle and reports it to the listener once the
 * response succeeds. A failure throws a RuntimeException with the error body instead.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.gson.toGsonPlaylist
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

class ExportSinglePlaylistSyncProvider(context: Context, private val playlist: PlaylistContainer<out ServerId>) : SyncServiceProvider<ServerId>(context, SyncType.API_EXPORT) {

    init {
        // Songs are loaded from the local database at construction when the playlist arrives
        // without them, so the playlist has its songs before toGsonPlaylist runs in run.
        if (playlist.songs == null) {
            playlistDbService.loadSongs(playlist)
        }
    }

    @Throws(Exception::class)
    override fun run() {
        val service = AbstractActivity.getRestServiceFactory(context).getPlaylistService()

        val call = service.publishSingle(playlist.toGsonPlaylist())

        val response = call.execute()

        if (!response.isSuccessful) throw RuntimeException(response.errorBody()!!.string())

        listener.onPlaylist(playlist)
    }
}
