/*
 * Contract for changing which songs a playlist holds and their order: it can append a song by
 * ServerId, insert or remove one at a position, replace the whole list, or sort with a Comparator
 * into a PlaylistForList.
 */
package playlist.actions

import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.iface.ServerId
import java.util.Comparator

interface PlaylistSongActions {
    fun sortPlaylist(
        forSort: Playlist,
        byWhat: Comparator<Song>
    ): PlaylistForList

    fun addSong(
        playlistId: PlaylistId,
        song: ServerId
    )

    fun removeSongAtPosition(
        playlistId: PlaylistId,
        songAtPosition: SongAtPosition
    )

    fun addSongAtPosition(
        playlistId: PlaylistId,
        songAtPosition: SongAtPosition
    )

    fun setSongs(playlistId: PlaylistId, songs: List<Song>)
}
