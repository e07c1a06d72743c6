/*
 * Imports one playlist from the REST API by its server id. run fetches it synchronously, converts
 * the response body with toPlaylist, stores it through playlistDbService and only then passes it
 * to listener, so the listener always sees a playlist that is already saved.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.gson.toPlaylist
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

class PlaylistAPISyncProvider(
    context: Context,
    private val serverId: String,
) : SyncServiceProvider<ServerId>(context, SyncType.API_IMPORT) {

    @Throws(Exception::class)
    override fun run() {
        val response = AbstractActivity.getRestServiceFactory(context).playlistService[serverId].execute()
        // An unsuccessful HTTP response becomes a RuntimeException carrying the error body text,
        // so nothing is saved or reported.
        if (!response.isSuccessful) {
            throw RuntimeException(response.errorBody()!!.string())
        }
        val gsonPlaylist = response.body()!!
        val playlist = gsonPlaylist.toPlaylist()
        playlistDbService.saveOrUpdate(playlist)
        listener.onPlaylist(playlist)
    }
}
