/*
 * Sync task that uploads songs and playlists to the server in two batch calls and reports each
 * item to the listener. A null constructor list means the whole local library of that kind.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

class ExportLibraryTask(
    context: Context,
    songs: List<Song>?,
    playlists: List<Playlist>?,
) : BaseSyncTask<ServerId>(context, NotificationType.API_EXPORT) {

    private val songs: List<Song> = songs ?: songRepository.getAll()
    /**
     * Each playlist is converted to its id form through the repository when the task is built, not
     * when run starts.
     */
    private val playlists: List<PlaylistWithIds> = (playlists ?: playlistRepository.getAll())
        .map { playlistRepository.getWithIds(it) }

    private fun exportPlaylists(): Int {
        AbstractActivity.createApiClient(context).playlistService.savePlaylists(playlists)
        playlists.forEach { listener.onPlaylist(it) }
        return playlists.size
    }

    private fun exportSongs(): Int {
        AbstractActivity.createApiClient(context).songService.saveSongs(songs)
        songs.forEach { listener.onSong(it) }
        return songs.size
    }

    /**
     * Songs are sent first; if saveSongs throws, the playlists are never sent.
     */
    override fun run() {
        exportSongs()
        exportPlaylists()
    }
}
