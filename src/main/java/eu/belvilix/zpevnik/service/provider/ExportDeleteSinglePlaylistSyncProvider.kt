/*
 * Deletes one playlist on the server by sending its Gson form to the playlist service's delete
 * call. The playlist is passed to the listener only after a successful response; a failed response
 * throws a RuntimeException with the error body, and the listener is not called.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.gson.toGsonPlaylist
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

/**
 * delete a single playlist on the server.
 */
class ExportDeleteSinglePlaylistSyncProvider(context: Context, private val playlist: PlaylistContainer<out ServerId>) : SyncServiceProvider<ServerId>(context, SyncType.API_DELETE) {
    @Throws(Exception::class)
    override fun run() {
        val service = AbstractActivity.getRestServiceFactory(context).getPlaylistService()
        val call = service.delete(playlist.toGsonPlaylist())
        val response = call.execute()

        if (!response.isSuccessful) throw RuntimeException(response.errorBody()!!.string())

        listener.onPlaylist(playlist)
    }
}
