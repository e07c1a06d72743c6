/*
 * Puts the songs of a playlist behind the playlist store interface, delegating every operation to
 * the SQLite playlist DAO. Whole-list replacement goes through a fully loaded playlist;
 * single-song changes go by server id.
 */
package repository

import app.store.PlaylistStore
import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.iface.ServerId

/**
 * The songs of the playlists over the SQLite playlist DAO; a linked song is one in the playlist.
 */
class PlaylistSongsRepositoryImpl(private val dao: app.database2.PlaylistDao) : PlaylistStore {
    override fun addSongAt(playlistId: PlaylistId, data: SongAtPosition) = dao.addSongAtPosition(playlistId, data)

    /**
     * Loads the stored playlist, swaps in the given song list, and hands that copy to
     * replaceSongs. All fields except songs come from the database.
     */
    override fun setSongs(plId: PlaylistId, songs: List<Song>) =
        dao.replaceSongs(dao.getFullyLoaded(plId).copy(songs = songs))

    override fun getFullPlaylist(plId: PlaylistId): PlaylistFullyLoaded = dao.getFullyLoaded(plId)

    override fun getSortedPlaylist(playlistId: PlaylistId, comparator: Comparator<Song>): PlaylistForList =
        dao.sortPlaylist(playlistId, comparator)

    override fun getPlaylistForList(plId: PlaylistId): PlaylistForList = dao.getForList(plId)

    /**
     * The DAO takes the song first and the playlist second, the reverse of this interface's order;
     * the same holds in removeSong.
     */
    override fun addSong(plId: PlaylistId, serverId: ServerId) = dao.addSong(serverId, plId)

    override fun removeSong(plId: PlaylistId, serverId: ServerId) {
        dao.removeSong(serverId, plId)
    }
}
