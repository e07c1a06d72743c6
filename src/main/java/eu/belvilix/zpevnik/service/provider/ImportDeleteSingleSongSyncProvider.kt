/*
 * Removes one song from the local database without any server call, then reports it to the
 * listener, even though its SyncType is API_DELETE.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

/**
 * delete from local DB only
 */
class ImportDeleteSingleSongSyncProvider(context: Context, private val song: Song) : SyncServiceProvider<ServerId>(context, SyncType.API_DELETE) {
    @Throws(Exception::class)
    override fun run() {
        songDbService.delete(song)

        listener.onSong(song)
    }
}
