/*
 * Uploads one song to the server with publishSingle, sending its Gson form, and passes the song to
 * the listener only after a successful response. A failed response throws a RuntimeException
 * holding the server's error body instead.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.gson.toGsonSong
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

class ExportSingleSongSyncProvider(context: Context, private val song: Song) : SyncServiceProvider<ServerId>(context, SyncType.API_EXPORT) {

    @Throws(Exception::class)
    override fun run() {
        val service = AbstractActivity.getRestServiceFactory(context).getSongService()

        val call = service.publishSingle(song.toGsonSong())

        val response = call.execute()

        if (!response.isSuccessful) throw RuntimeException(response.errorBody()!!.string())

        listener.onSong(song)
    }
}
