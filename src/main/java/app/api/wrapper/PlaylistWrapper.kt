/*
 * Adapts the playlist client to the app's PlaylistService. PlaylistWithIds is converted to and
 * from the client's Gson model around each synchronous kotlinCall. Writes return nothing to the
 * caller, while multi-playlist reads come back as iterators that mapIterator converts lazily.
 */
package app.api.wrapper

import app.api2.PlaylistService as ApiPlaylistService
import eu.belvilix.zpevnik.bo.gson.toGsonPlaylist
import eu.belvilix.zpevnik.bo.gson.toPlaylist as toPlaylistWithIds
import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.PublicPlaylist

class PlaylistWrapper(private val service: ApiPlaylistService) : app.service.PlaylistService {
    /**
     * One playlist goes through savePlaylist. Any other count, including zero, is sent as a
     * single savePlaylists batch.
     */
    override fun savePlaylists(playlists: List<PlaylistWithIds>) {
        if (playlists.size == 1) {
            service.savePlaylist(playlists.first().toGsonPlaylist()).kotlinCall()
        } else {
            service.savePlaylists(playlists.map { it.toGsonPlaylist() }.iterator()).kotlinCall()
        }
    }

    override fun getAllPlaylists(): Iterator<PlaylistWithIds> {
        // Conversion runs only as the caller advances the iterator, so a failing toPlaylist
        // surfaces from next() rather than from this method.
        return service.getPlaylists().kotlinCall().mapIterator { it.toPlaylistWithIds() }
    }

    override fun getPlaylistsForUser(userId: Int): Iterator<PlaylistWithIds> {
        return service.getPlaylistsForUser(userId).kotlinCall().mapIterator { it.toPlaylistWithIds() }
    }

    override fun getPlaylist(id: String): PlaylistWithIds {
        return service.getPlaylist(id).kotlinCall().toPlaylistWithIds()
    }

    override fun savePlaylist(playlist: PlaylistWithIds) {
        service.savePlaylist(playlist.toGsonPlaylist()).kotlinCall()
    }

    override fun deletePlaylist(playlist: PlaylistWithIds) {
        service.deletePlaylist(playlist.toGsonPlaylist()).kotlinCall()
    }

    /**
     * Public playlists are returned as the client delivers them, with no conversion step.
     */
    override fun fetchPublicPlaylists(): Iterator<PublicPlaylist> = service.getPublicPlaylists().kotlinCall()
}
