/*
 * Declares operations on the songs inside a playlist: adding at a position or by server id,
 * replacing the whole list, and removing. It also declares loading a playlist fully, in list form,
 * or sorted by a caller-supplied Comparator.
 */
package app.store

import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.iface.ServerId

import java.util.Comparator

interface PlaylistStore {
    fun addSongAt(playlistId: PlaylistId, data: SongAtPosition)

    fun setSongs(plId: PlaylistId, songs: List<Song>)

    fun getFullPlaylist(plId: PlaylistId): PlaylistFullyLoaded

    fun getSortedPlaylist(playlistId: PlaylistId, comparator: Comparator<Song>): PlaylistForList

    fun getPlaylistForList(plId: PlaylistId): PlaylistForList

    fun addSong(plId: PlaylistId, serverId: ServerId)

    fun removeSong(plId: PlaylistId, serverId: ServerId)
}
