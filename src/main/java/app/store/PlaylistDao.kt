/*
 * Extends the generic Repository lookup with playlist listing, filtering and lookup by name, plus
 * create, rename and delete operations keyed by PlaylistId.
 */
package app.store

import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId

interface PlaylistDao : Repository<PlaylistId, Playlist, PlaylistFilter> {
    fun listPlaylists(): List<Playlist>

    fun filterPlaylists(filter: PlaylistFilter): List<Playlist>

    fun findPlaylistByName(name: String): Playlist?

    fun createPlaylist(name: String): Playlist

    fun renamePlaylist(id: PlaylistId, name: String): Playlist

    fun deletePlaylist(id: PlaylistId)
}
