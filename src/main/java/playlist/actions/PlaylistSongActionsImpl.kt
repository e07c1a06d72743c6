/*
 * Implements the song actions by forwarding each call to PlaylistStore, with no checks or state of
 * its own.
 */
package playlist.actions

import app.store.PlaylistStore
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.iface.ServerId
import java.util.Comparator

class PlaylistSongActionsImpl(val songsRepository: PlaylistStore): PlaylistSongActions {
    /**
     * The sorting itself happens in the store's getSortedPlaylist, which returns the result as a
     * PlaylistForList.
     */
    override fun sortPlaylist(forSort: Playlist, byWhat: Comparator<Song>): PlaylistForList {
        return songsRepository.getSortedPlaylist(forSort, byWhat)
    }

    override fun addSong(playlistId: PlaylistId, song: ServerId) {
        songsRepository.addSong(playlistId,song)
    }

    /**
     * Only songAtPosition.song reaches the store, and removeSong never receives the position part.
     */
    override fun removeSongAtPosition(playlistId: PlaylistId, songAtPosition: SongAtPosition) {
        songsRepository.removeSong(playlistId, songAtPosition.song)
    }

    /**
     * Unlike removal, the whole SongAtPosition goes to addSongAt, so the store receives the
     * position too.
     */
    override fun addSongAtPosition(playlistId: PlaylistId, songAtPosition: SongAtPosition) {
        songsRepository.addSongAt(playlistId, songAtPosition)
    }

    override fun setSongs(playlistId: PlaylistId, songs: List<Song>) {
        songsRepository.setSongs(playlistId,songs)
    }
}
