/*
 * Deletes one song on the server by sending its Gson form to the song service's delete call. A
 * failed response throws a RuntimeException with the error body, so the listener learns of the
 * song only after the server accepted the deletion.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.gson.toGsonSong
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

/**
 * delete a single song on the server.
 */
class ExportDeleteSingleSongSyncProvider(context: Context, private val song: Song) : SyncServiceProvider<ServerId>(context, SyncType.API_DELETE) {
    @Throws(Exception::class)
    override fun run() {
        val service = AbstractActivity.getRestServiceFactory(context).getSongService()

        val call = service.delete(song.toGsonSong())

        val response = call.execute()

        if (!response.isSuccessful) throw RuntimeException(response.errorBody()!!.string())

        listener.onSong(song)
    }
}
