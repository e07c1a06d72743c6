/*
 * Uploads songs and then playlists to the server, with the same API calls and error handling as
 * the owned-items export, but it defaults to every stored item. When a list argument is null, it
 * is filled from the local database with getAll or getAllWithSongs. Here playlists are typed over
 * IListSong rather than ServerId. Each upload streams its list through an iterator wrapper
 * together with the listener. A failed response throws a RuntimeException holding the error body,
 * so a song failure prevents the playlist upload.
 */
package eu.belvilix.zpevnik.service.provider

import android.content.Context
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.SyncServiceProvider
import eu.belvilix.zpevnik.service.SyncType
import eu.belvilix.zpevnik.sync.PlaylistSyncIteratorWrapper
import eu.belvilix.zpevnik.sync.SongSyncIteratorWrapper
import java.io.IOException

/**
 * export all songs and playlists from local db via API
 */
class AllFileExportSyncProvider @Throws(IOException::class) constructor(context: Context, songList: List<Song>?, playlistList: List<PlaylistContainer<out IListSong>>?)
    : SyncServiceProvider<ServerId>(context, SyncType.API_EXPORT)
{

    private val songs : List<Song>
    private val playlists: List<PlaylistContainer<out IListSong>>

    init {
        this.songs = songList ?: songDbService.getAll()
        this.playlists = playlistList ?: playlistDbService.getAllWithSongs()
    }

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

        // The returned count is the input list size rather than anything read from the response.
        return playlists.size
    }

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
