/*
 * Declares playlist operations: iterating all playlists or one user's, loading one by id, saving,
 * deleting, and reading public playlists.
 */
package app.service

import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.PublicPlaylist

interface PlaylistService {
    fun getAllPlaylists(): Iterator<PlaylistWithIds>
    fun getPlaylistsForUser(userId: Int): Iterator<PlaylistWithIds>
    fun getPlaylist(id: String): PlaylistWithIds
    fun savePlaylist(item: PlaylistWithIds)
    fun savePlaylists(playlists: List<PlaylistWithIds>)
    fun deletePlaylist(playlist: PlaylistWithIds)
    fun fetchPublicPlaylists(): Iterator<PublicPlaylist>
}
