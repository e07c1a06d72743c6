/*
 * Maps the playlist store interface onto the SQLite playlist DAO. Reads come back as Playlist
 * objects, and writes go straight to the DAO. A new playlist gets a random UUID and the owner id
 * from the app settings.
 */
package repository

import app.database.PlaylistCursorMapper
import app.store.PlaylistDao
import app.store.PlaylistFilter
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId
import java.util.UUID

/**
 * The playlists store over the SQLite playlist DAO.
 */
class PlaylistRepositoryImpl(private val dao: app.database2.PlaylistDao) : PlaylistDao {
    /**
     * An id that dao.exists rejects gives null; getPlaylist is called only after the check passes.
     */
    override fun get(id: PlaylistId): Playlist? = if (dao.exists(id)) dao.getPlaylist(id) else null

    override fun listPlaylists(): List<Playlist> = dao.getAllWithCounts()

    override fun filterPlaylists(filter: PlaylistFilter): List<Playlist> =
        PlaylistCursorMapper.readPlaylists(dao.searchByName(filter.query))

    /**
     * Scans all playlists for an exact, case-sensitive name. If names repeat, the first in list
     * order wins; if none match, the result is null.
     */
    override fun findPlaylistByName(name: String): Playlist? = listPlaylists().find { it.name == name }

    /**
     * The playlist is built with a fresh UUID string as its id, then inserted, and the same object
     * is returned.
     */
    override fun createPlaylist(name: String): Playlist =
        ImmutablePlaylist(UUID.randomUUID().toString(), ZpevnikApplication.settings.ownerId, name = name)
            .also { dao.insert(it) }

    /**
     * After the rename, the playlist is read back, so the caller gets the stored state.
     */
    override fun renamePlaylist(id: PlaylistId, name: String): Playlist {
        dao.renamePlaylist(id, name)
        return dao.getPlaylist(id)
    }

    override fun deletePlaylist(id: PlaylistId) = dao.deletePlaylist(id)
}
