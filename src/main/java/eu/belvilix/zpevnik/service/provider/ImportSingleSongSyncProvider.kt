/*
 * Saves one song into the local database, reports it to the listener, and then broadcasts it for
 * display, without making any network request.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType

/**
 * Import Single song to local DB only
 */
class ImportSingleSongSyncProvider(context: Context, private val song: Song) : SyncServiceProvider<ServerId>(context, SyncType.API_IMPORT) {

    @Throws(Exception::class)
    override fun run() {
        songDbService.saveOrUpdate(song)

        listener.onSong(song)

        // The broadcast comes last, so it fires only after the save and the listener call have
        // finished without throwing.
        DisplaySongBroadcastReceiver.broadcastDisplaySong(context, song)
    }
}
