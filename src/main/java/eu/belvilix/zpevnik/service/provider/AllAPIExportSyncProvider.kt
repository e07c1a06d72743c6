/*
 * Uploads songs and then playlists to the server in two separate requests. The lists are fixed at
 * construction, either as passed in or loaded from the local database as owned items. Each list is
 * streamed through an iterator wrapper that also receives the listener. A failed response ends the
 * run with a RuntimeException carrying the error body, so playlists are never sent if the song
 * upload fails.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType
import eu.belvilix.zpevnik.sync.PlaylistSyncIteratorWrapper
import eu.belvilix.zpevnik.sync.SongSyncIteratorWrapper
import java.io.IOException

/**
 * export data from local db via API
 */
class AllAPIExportSyncProvider(context: Context, songList: List<Song>?, playlistList: List<PlaylistContainer<out ServerId>>?)
    : SyncServiceProvider<ServerId>(context, SyncType.API_EXPORT)
{

    private val songs : List<Song>
    private val playlists: List<PlaylistContainer<out ServerId>>

    init {
        // A null argument means all owned items from the database; an empty list is kept as is and
        // exports nothing.
        songs = songList ?: songDbService.getOwned()
        // Playlists are loaded through the WithSongs variant, so their songs are fetched together
        // with each container.
        playlists = playlistList ?: playlistDbService.getOwnedWithSongs()
    }

    /**
     * @return number of exported lists
     */
    @Throws(IOException::class)
    private fun exportPlaylists(): Int {
        val service = AbstractActivity.getRestServiceFactory(context).getPlaylistService()
        val call = service.publishPlaylists(
                PlaylistSyncIteratorWrapper(
                        playlists.iterator(),
                        listener
                )
        )

        val response = call.execute()
        if (!response.isSuccessful) {
            throw RuntimeException(response.errorBody()!!.string())
        }

        // The count is the size of the input list, not a number read from the server's response.
        return playlists.size
    }

    /**
     * @return number of exported songs
     */
    @Throws(IOException::class)
    private fun exportSongs(): Int {
        val service = AbstractActivity.getRestServiceFactory(context).getSongService()

        val call = service.publishSongs(SongSyncIteratorWrapper(
                        songs.iterator(),
                        listener
                ))

        val response = call.execute()

        if (!response.isSuccessful) {
            throw RuntimeException(response.errorBody()!!.string())
        }

        return songs.size
    }

    @Throws(Exception::class)
    override fun run() {
        exportSongs()
        exportPlaylists()
    }
}
