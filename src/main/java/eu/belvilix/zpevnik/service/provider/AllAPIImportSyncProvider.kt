/*
 * Downloads account data from the server and writes it into the local database. run refreshes the
 * owner first, then imports songs, then playlists. Each list arrives as an iterator whose items
 * are converted from their Gson form, saved with saveOrUpdate and then reported to the listener
 * one at a time. The iterator is closed in a finally block even if saving fails partway, and an
 * unsuccessful list response throws a RuntimeException with the error body, which stops the
 * remaining steps.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.api.typeadapter.CloseableIterators
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.gson.GsonOwner
import eu.belvilix.zpevnik.bo.gson.GsonPlaylist
import eu.belvilix.zpevnik.bo.gson.GsonSong
import eu.belvilix.zpevnik.bo.gson.toOwner
import eu.belvilix.zpevnik.bo.gson.toPlaylist
import eu.belvilix.zpevnik.bo.gson.toSong
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType
import java.io.IOException

/**
 * import data from API to local DB
 */
class AllAPIImportSyncProvider(context: Context, val owner: Owner)
    : SyncServiceProvider<ServerId>(context, SyncType.API_IMPORT) {

    @Throws(IOException::class)
    private fun importOwner() {

        // Without a stored refresh token the owner step is skipped and nothing is thrown.
        ZpevnikApplication.settings.refreshToken?.let { refreshToken ->
            val service = AbstractActivity.getRestServiceFactory(context).getAuthService()

            val response = service.touch(refreshToken).execute()

            // The owner is updated only when the call succeeds and the body is a GsonOwner; any
            // other outcome leaves the current owner unchanged and raises no error.
            if (response.isSuccessful && response.body() is GsonOwner) {
                response.body()?.let {
                    ZpevnikApplication.updateOwner(GsonOwner::toOwner.invoke(it as GsonOwner))
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun importPlaylists() {
        val service = AbstractActivity.getRestServiceFactory(this.context).getPlaylistService()

        // For the real owner the parameterless list is requested; for any other owner its id is
        // passed to select that owner's playlists.
        val call = if (owner.isReal) service.list() else service.list(owner.id)

        val response = call.execute()
        if (response.isSuccessful) {
            var iterator : Iterator<GsonPlaylist>? = null
            try {
                iterator = response.body()
                iterator!!.forEach {
                    val playlist = GsonPlaylist::toPlaylist.invoke(it)
                    playlistDbService.saveOrUpdate(playlist)
                    listener.onPlaylist(playlist)
                }
            } finally {
                // Closing here releases the streamed response even when conversion, saving or the
                // listener threw during iteration.
                CloseableIterators.tryClose(iterator)
            }
        } else {
            throw RuntimeException(response.errorBody()!!.string())
        }
    }

    @Throws(IOException::class)
    private fun importSongs() {
        val service = AbstractActivity.getRestServiceFactory(this.context).getSongService()

        // Uses the same owner rule as importPlaylists.
        val call = if (owner.isReal) service.list() else service.list(owner.id)

        val response = call.execute()
        if (response.isSuccessful) {
            var iterator : Iterator<GsonSong>? = null
            try {
                iterator = response.body()
                iterator!!.forEach {
                    val song = GsonSong::toSong.invoke(it)
                    songDbService.saveOrUpdate(song)
                    listener.onSong(song)
                }
            } finally {
                CloseableIterators.tryClose(iterator)
            }
        } else {
            throw RuntimeException(response.errorBody()!!.string())
        }
    }

    @Throws(Exception::class)
    override fun run() {
        importOwner()
        importSongs()
        importPlaylists()
    }
}
