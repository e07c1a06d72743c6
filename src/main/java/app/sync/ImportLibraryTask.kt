/*
 * Sync task that pulls the server library into local storage. First it refreshes the active owner
 * from the stored refresh token. Then it upserts each song and saves each playlist, reporting
 * every item to the listener. A real owner gets the calls for all songs and playlists; any other
 * owner gets the per-user calls with its id.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.iface.ServerId

class ImportLibraryTask(
    context: Context,
    private val owner: Owner
) : BaseSyncTask<ServerId>(context, NotificationType.API_IMPORT) {

    private fun importSettings() {
        val app = ZpevnikApplication
        val bearerToken = app.settings.refreshToken
        // With no stored refresh token the owner step is skipped; if getOwner returns null, the !!
        // throws and the whole import stops before any song is saved.
        bearerToken?.let {
            app.activateOwner(
                AbstractActivity.createApiClient(context)
                    .authService
                    .getOwner(bearerToken)!!
            )
        }
    }

    private fun importPlaylists() {
        val playlistService = AbstractActivity.createApiClient(context).playlistService
        val entries = if (owner.isReal) {
            playlistService.getAllPlaylists()
        } else playlistService.getPlaylistsForUser(owner.id)
        entries.forEach {
            playlistRepository.saveContainer(it)
            listener.onPlaylist(it)
        }
    }

    private fun importSongs() {
        val songService = AbstractActivity.createApiClient(context).songService
        val songs = if (owner.isReal) {
            songService.getAllSongs()
        } else songService.getSongsForUser(owner.id)

        songs.forEach {
            songRepository.upsert(it)
            listener.onSong(it)
        }
    }

    @Throws(Exception::class)
    override fun run() {
        importSettings()
        importSongs()
        importPlaylists()
    }
}
