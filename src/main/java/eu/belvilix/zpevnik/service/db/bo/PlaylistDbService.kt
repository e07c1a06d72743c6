/*
 * Keeps playlists and their song links in SQLite, using the readable and writable databases
 * supplied by AbstractDbService. Playlist rows, link rows and song rows are tied together on
 * playlist id, song id, song source type and owner id, and cursors are turned into objects by
 * PlaylistDbMapper and SongDbMapper. Every load of a playlist's songs goes through
 * getSongsByPlaylistCursor, ordered by the stored order column. A full save with saveOrUpdate
 * upserts the playlist row, then, when the song list is non-null, wipes its links, optionally
 * saves the songs, and re-inserts links numbered from 0. A history playlist with a fixed id is
 * created on demand and kept newest first. Several methods return open cursors that the caller
 * must close.
 */
package eu.belvilix.zpevnik.service.db.bo

import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import com.soywiz.klock.DateTime
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.sortedWith
import eu.belvilix.zpevnik.bo.toFullyLoaded
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.bo.toList
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.DbUtil
import eu.belvilix.zpevnik.service.db.PlaylistDbMapper
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.service.db.map
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.isFullyLoaded
import eu.belvilix.zpevnik.util.toDbString
import eu.belvilix.zpevnik.util.toKotlin
import kotlin.math.min
import kotlin.random.Random

/**
 * Writes take playlists holding plain song references, while reads such as loadSongs and getById
 * hand back playlists holding list songs.
 */
class PlaylistDbService(dbSource: SQLiteOpenHelper) : AbstractDbService<PlaylistContainer<out ServerId>, PlaylistContainer<out IListSong>>(dbSource) {

    companion object {
        /**
         * Builds a new in-memory history container on each call, with an empty (not null) song
         * list and both timestamps set to now; nothing is written until saveOrUpdate is called on
         * it.
         */
        fun HISTORY(ownerId: Int = ZpevnikApplication.settings.ownerId) = PlaylistContainer<IListSong>(HISTORY_ID, "Historie", emptyList(), ownerId, DateTime.now(), DateTime.now(), null, null)

        /**
         * Every owner's history shares this id, so history rows are told apart only by owner id.
         */
        const val HISTORY_ID = "history"
        /**
         * addToHistory keeps at most this many songs.
         */
        const val HISTORY_LIMIT = 50
    }

    /**
     * Removes only link rows for this playlist id and owner; the playlist row and the song rows
     * stay.
     */
    private fun clearPlaylist(container: PlaylistContainer<out ServerId>) {
        writableDatabase.delete(Constants.PLAYLIST_TO_SONG_TABLE_NAME, "${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID}=? AND ${Constants.OWNER_ID}=?", arrayOf(container.id, container.ownerId.toString()))
    }

    private fun reloadIfNoSongs(container: PlaylistContainer<out IListSong>): PlaylistContainer<out IListSong> {
        // The expression is true both for a null list and for an empty one, so an empty in-memory
        // list is treated as not loaded and is reread from the database.
        if (container.songs?.isEmpty() != false) {
            return loadSongs(container)
        }
        return container
    }

    fun addSongToPlaylist(song: ServerId, playlist: PlaylistContainer<out ServerId>, order: Int? = null) {
        // Without an explicit order the link goes after the current songs, since playlistSize
        // counts the links that join to existing songs; the link is written with an empty comment
        // and page -1.
        saveOrUpdatePlaylistItem(PlaylistToSong(playlist, song, order ?: playlistSize(playlist)).apply { comment = ""; page = -1 })
    }

    fun addSongsToPlaylist(songs: List<ServerId>, playlist: PlaylistContainer<out ServerId>, order: Int? = null)
    {
        // The starting order comes from the explicit order, then the in-memory song count, then a
        // database count. Example: with 3 songs loaded and 2 added, the new links get orders 3 and
        // 4.
        val startingOrder = order ?: playlist.songs?.size ?: playlistSize(playlist)
        for ((i, it) in songs.withIndex()){
            // Each song is a separate insert with no enclosing transaction, so a failure partway
            // leaves the earlier links in place.
            addSongToPlaylist(it.toId(), playlist, startingOrder + i)
        }
    }

    /**
     * Moves the song to the front of the owner's history. Example: history [A, B, C] plus B gives
     * [B, A, C]; adding a new D to a full list of 50 drops the oldest entry. The whole list is
     * then rewritten through saveOrUpdate.
     */
    fun addToHistory(song: Song) {
        val hist = orCreateHistory(song.ownerId)
        // The non-null assertion relies on orCreateHistory returning a container whose song list
        // is set.
        val histSongs = hist.songs!!.toMutableList()
        histSongs.remove(song)
        histSongs.add(0, song)
        saveOrUpdate(hist.toList(histSongs.subList(0, min(histSongs.size, HISTORY_LIMIT))))
    }

    /**
     * Finds link rows whose song no longer matches any row in the song table on id, source type
     * and owner, and deletes each one. The song id is aliased so the minimal mapper can read it.
     */
    fun cleanupPlaylistToSong(){
        val q = """
select ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.*, ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_ID} as ${Constants.SONG_ID_SELECT} from ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}
left join ${Constants.SONG_TABLE_NAME} on 
${Constants.SONG_TABLE_NAME}.${Constants.SONG_ID} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_ID} and 
${Constants.SONG_TABLE_NAME}.${Constants.SONG_SOURCE_TYPE} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE} and 
${Constants.SONG_TABLE_NAME}.${Constants.OWNER_ID} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID}
where ${Constants.SONG_TABLE_NAME}.${Constants.SONG_SOURCE_TYPE} is null or ${Constants.SONG_TABLE_NAME}.id is null or ${Constants.SONG_TABLE_NAME}.${Constants.OWNER_ID} is null;
        """.trimIndent()

        // Deletes go through the writable database while this read cursor is still open; use
        // closes the cursor afterwards.
        readableDatabase.rawQuery(q, arrayOf()).use {
            it.map {
                deletePlaylistToSong(PlaylistDbMapper.mapPlaylistToSongMinimal(it))
            }
        }
    }

    /**
     * Matches all four key columns and returns the number of rows removed, which is 0 when nothing
     * matched.
     */
    fun deletePlaylistToSong(playlistToSong: PlaylistToSong): Int {
        val q = """
                ${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID} = ? AND 
                ${Constants.PLAYLIST_TO_SONG_SONG_ID} = ?  AND 
                ${Constants.OWNER_ID} = ?  AND
                ${Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE} = ? 
                """.trimIndent()
        return writableDatabase.delete(Constants.PLAYLIST_TO_SONG_TABLE_NAME, q, arrayOf(playlistToSong.playlist.id, playlistToSong.song.id, playlistToSong.ownerId.toString(), playlistToSong.song.source.stringName))
    }

    /**
     * Returns the playlists of every owner, sorted by name with the configured collation; songs
     * are not loaded.
     */
    override fun getAll() =
            PlaylistDbMapper.mapPlaylists(readableDatabase.rawQuery("""
                select ${Constants.PLAYLIST_SELECT_COLUMNS}
                from ${Constants.PLAYLIST_TABLE_NAME}
                order by ${Constants.PLAYLIST_NAME} ${Constants.COLLATE}
                """.trimIndent(), emptyArray()))

    /**
     * Runs one extra song query per playlist.
     */
    fun getAllWithSongs() = getAll().map {
        loadSongs(it)
    }

    /**
     * Reloads the playlist from the database and returns the song after the first equal entry.
     * Example: in [A, B, C], B gives C, while C or a song not in the list gives null.
     */
    fun getNextSong(song: Song, playlist: PlaylistContainer<out IListSong>): Song? {
        var isNext = false
        for (songInList in getSongsByPlaylist(playlist).songs!!) {
            if (isNext) return songInList
            if (songInList == song) isNext = true
        }
        return null
    }

    /**
     * Includes playlists of the current owner from settings and of the default owner.
     */
    override fun getOwned(): List<PlaylistContainer<out ServerId>> {
        val uid = ZpevnikApplication.settings.ownerId
        return PlaylistDbMapper.mapPlaylists(readableDatabase
                .rawQuery("""
                select ${Constants.PLAYLIST_SELECT_COLUMNS}
                from ${Constants.PLAYLIST_TABLE_NAME}
                where  ( ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID} = ? OR ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID} = ?)
                order by ${Constants.PLAYLIST_NAME} ${Constants.COLLATE}
                """.trimIndent(), arrayOf(uid.toString(), Owner.DEFAULT_OWNER_ID.toString())))
    }

    fun getOwnedWithSongs() = getOwned().map { loadSongs(it) }

    /**
     * Returns every link row of every playlist; the caller must close the cursor.
     */
    fun getPlaylistsToSongCursor(): Cursor {
        var q = "select ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.* "
        q += " from ${Constants.PLAYLIST_TO_SONG_TABLE_NAME} "
        return readableDatabase.rawQuery(q, arrayOf())
    }

    /**
     * Position follows the database order and is -1 when no loaded song equals the given one.
     */
    fun getPosition(song: ServerId, playlist: PlaylistContainer<out ServerId>): Int {
        return loadSongs(playlist).songs!!.indexOf(song)
    }


    /**
     * Returns the entry before the first equal one. Example: in [A, B, C], B gives A, and A or an
     * absent song gives null.
     */
    fun getPreviousSong(song: Song, playlist: PlaylistContainer<out IListSong>): Song? {
        var prevSong: Song? = null
        for (songInList in getSongsByPlaylist(playlist).songs!!) {
            if (songInList == song) return prevSong
            prevSong = songInList
        }
        return null
    }

    /**
     * Song rows from the cursor are mapped into a list and combined with the given playlist into a
     * loaded container.
     */
    fun getSongsByPlaylist(playlist: PlaylistContainer<out ServerId>): PlaylistContainer<out Song> = toFullyLoaded(playlist, SongDbMapper.mapSongs(getSongsByPlaylistCursor(playlist)))

    /**
     * Inner joins drop links whose song or playlist row is missing, so the result can be shorter
     * than the stored link rows. Songs are ordered by the link order column.
     */
    fun getSongsByPlaylistCursor(playlist: PlaylistContainer<out ServerId>): Cursor {
        val q= """
        select ${Constants.SONG_SELECT_COLUMNS}
         from ${Constants.PLAYLIST_TO_SONG_TABLE_NAME} 
         join ${Constants.SONG_TABLE_NAME} ON 
            ${Constants.SONG_TABLE_NAME}.${Constants.SONG_ID} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_ID} AND 
            ${Constants.SONG_TABLE_NAME}.${Constants.SONG_SOURCE_TYPE} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE} AND
            ${Constants.SONG_TABLE_NAME}.${Constants.OWNER_ID} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID}
         join ${Constants.PLAYLIST_TABLE_NAME} ON 
            ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID} = ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} AND
            ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID} = ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID}
         where ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID} = ? AND ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID} = ?
         order by ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_ORDER}
        """
        return readableDatabase.rawQuery(q, arrayOf(playlist.id, playlist.ownerId.toString()))
    }

    fun loadSongs(playlist: PlaylistContainer<out ServerId>): PlaylistContainer<out IListSong> =
            getSongsByPlaylist(playlist)

    /**
     * When no history row exists for this owner, an empty history is saved and returned; otherwise
     * the stored row is read and its songs are loaded.
     */
    internal fun orCreateHistory(ownerId: Int): PlaylistContainer<out IListSong> {
        val hist = HISTORY(ownerId)
        if (!exists(hist)) {
            saveOrUpdate(hist)
            return hist
        } else {
            val byId = getById(hist)
            return loadSongs(byId)
        }
    }

    /**
     * Matches playlist names that contain the query anywhere. The left join gives each playlist a
     * count of its link rows, 0 when it has none, and _id is supplied for cursor adapters.
     */
    fun playlistSearch(query: String): Cursor {
        val q = """
                select ${Constants.PLAYLIST_SELECT_COLUMNS} , ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} as _id , count(${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID}) as ${Constants.SONG_COUNT}
                 from ${Constants.PLAYLIST_TABLE_NAME} 
                 left join ${Constants.PLAYLIST_TO_SONG_TABLE_NAME} on 
                 ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID} = ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} and
                 ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID} = ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID}
                 where ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_NAME} like ?
                 group by ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID}, ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID}
                 order by ${Constants.PLAYLIST_NAME} ${Constants.COLLATE}
                """.trimIndent()
        return readableDatabase.rawQuery(q, arrayOf("%$query%"))
    }

    /**
     * Counts only links that join to existing song and playlist rows; use closes the cursor.
     */
    fun playlistSize(playlist: PlaylistContainer<out ServerId>): Int = getSongsByPlaylistCursor(playlist).use {
        return@use it.count
    }

    /**
     * Lists the playlists of the song's owner, with CHECKED set to 1 when the song is linked to
     * that playlist and still exists in the song table, and 0 otherwise. The arguments fill the
     * placeholders in order: song id, owner, source type, then the owner filter.
     */
    @Synchronized fun playlistsForSong(song: ServerId): Cursor = readableDatabase.rawQuery("""
            select distinct
            ${Constants.PLAYLIST_SELECT_COLUMNS},
            case when ${Constants.SONG_TABLE_NAME}.${Constants.SONG_ID} is null then 0 else 1 end as ${Constants.CHECKED},
            ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} as _id
            from ${Constants.PLAYLIST_TABLE_NAME}
            left join ${Constants.PLAYLIST_TO_SONG_TABLE_NAME} ON
                    ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID} = ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} AND
                    ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_ID} = ? AND
                    ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID} = ? AND
                    ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE} = ?
             left join ${Constants.SONG_TABLE_NAME} ON
                    ${Constants.SONG_TABLE_NAME}.${Constants.SONG_ID} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_ID} AND
                    ${Constants.SONG_TABLE_NAME}.${Constants.OWNER_ID} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.OWNER_ID} AND
                    ${Constants.SONG_TABLE_NAME}.${Constants.SONG_SOURCE_TYPE} = ${Constants.PLAYLIST_TO_SONG_TABLE_NAME}.${Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE}
            where ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID} = ?
            order by ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_NAME} ${Constants.COLLATE}
            ${Constants.LIMIT}
            """.trimIndent(), arrayOf(song.id, song.ownerId.toString(), song.source.stringName, song.ownerId.toString()))

    /**
     * Songs are loaded only when the list is null, so an empty list returns null without a reload,
     * unlike reloadIfNoSongs. The chosen index is passed on with the song.
     */
    fun randomSong(playlist: PlaylistContainer<out IListSong>): SongContextSettings? {
        val loaded = if (playlist.songs == null) loadSongs(playlist) else playlist
        val songList = loaded.songs
        if (songList.isNullOrEmpty()) return null
        val index = Random.nextInt(songList.size)
        val song = songList[index]

        return SongContextSettings.randomInPlaylist(song, loaded, index)
    }

    fun removeSongFromPlaylist(song: SongId, playlist: PlaylistContainer<out IListSong>): Int {
        // The order value -1 does not matter, because the delete matches only on the key columns.
        return deletePlaylistToSong(PlaylistToSong(playlist, song, -1))
    }

    fun saveOrUpdatePlaylistItem(plts: PlaylistToSong) {
        // Order and page are stored as strings and the owner id is passed as an Int; the comment
        // column takes whatever the link carries.
        writableDatabase.execSQL("insert or replace into ${Constants.PLAYLIST_TO_SONG_TABLE_NAME} (${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID}, ${Constants.PLAYLIST_TO_SONG_SONG_ID}, ${Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE}, ${Constants.PLAYLIST_TO_SONG_ORDER}, ${Constants.PLAYLIST_TO_SONG_ORIGINAL_PAGE}, ${Constants.OWNER_ID}, ${Constants.PLAYLIST_TO_SONG_COMMENT} )  values (?, ?, ?, ?, ?, ?, ?)", arrayOf(
                plts.playlist.id, plts.song.id, plts.song.source.stringName, plts.order.toString(), plts.page.toString(),
                plts.ownerId, plts.comment))
    }

    fun songsCursor(playlist: PlaylistContainer<out ServerId>): Cursor = getSongsByPlaylistCursor(playlist)

    /**
     * After sorting, saveOrUpdate rewrites every link with orders 0 to n-1 in the new sequence,
     * and also saves any fully loaded songs.
     */
    fun sortPlaylist(playlist: PlaylistContainer<out IListSong>, cmp: Comparator<IListSong>) {
        val reloadedPlaylist = reloadIfNoSongs(playlist)

        val sortedPlaylist = reloadedPlaylist.sortedWith(cmp.toKotlin())
        saveOrUpdate(sortedPlaylist)
    }

    /**
     * Writes both links as given, so the caller must already have exchanged their order values.
     * The two writes are not wrapped in a transaction.
     */
    fun swapItems(fromPosition: PlaylistToSong, toPosition: PlaylistToSong) {
        saveOrUpdatePlaylistItem(fromPosition)
        saveOrUpdatePlaylistItem(toPosition)
    }

    /**
     * Removes the playlist row and then its links; the songs themselves are kept.
     */
    override fun delete(item: PlaylistContainer<out IListSong>) {
        writableDatabase.delete(Constants.PLAYLIST_TABLE_NAME, "${Constants.PLAYLIST_ID}=? AND ${Constants.OWNER_ID}=?", arrayOf(item.id, item.ownerId.toString()))
        writableDatabase.delete(Constants.PLAYLIST_TO_SONG_TABLE_NAME, "${Constants.PLAYLIST_TO_SONG_PLAYLIST_ID}=? AND ${Constants.OWNER_ID}=?", arrayOf(item.id, item.ownerId.toString()))
    }

    override fun exists(item: PlaylistContainer<out IListSong>): Boolean {
        var q = "select ${Constants.PLAYLIST_SELECT_COLUMNS}"
        q += " from ${Constants.PLAYLIST_TABLE_NAME} "
        q += " where ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} = ? AND ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID} = ? "
        readableDatabase.rawQuery(q, arrayOf(item.id, item.ownerId.toString())).use {
            return it.count != 0
        }
    }

    /**
     * Throws IllegalArgumentException when no row matches id and owner. Otherwise the first row is
     * mapped, without loading songs.
     */
    override fun getById(id: PlaylistContainer<out IListSong>): PlaylistContainer<out IListSong> {
        var query = "select ${Constants.PLAYLIST_SELECT_COLUMNS}"
        query += " from ${Constants.PLAYLIST_TABLE_NAME} "
        query += " where ${Constants.PLAYLIST_TABLE_NAME}.${Constants.PLAYLIST_ID} = ? and ${Constants.PLAYLIST_TABLE_NAME}.${Constants.OWNER_ID} = ?"
        query += " order by ${Constants.PLAYLIST_NAME} ${Constants.COLLATE}"
        val c = readableDatabase.rawQuery(query, arrayOf(id.id, id.ownerId.toString()))
        c.use {
            if (it.count == 0) throw IllegalArgumentException("Playlist not found for id: $id")
            it.moveToFirst()
            return PlaylistDbMapper.mapPlaylist(it)
        }
    }

    /**
     * The single-argument form always saves the songs too.
     */
    override fun saveOrUpdate(item: PlaylistContainer<out ServerId>) {
            saveOrUpdate(item, true)
    }

    fun saveOrUpdate(playlist: PlaylistContainer<out ServerId>, saveSongs: Boolean)
    {
        // updatedAt is changed on the caller's object before the row is written.
        playlist.updatedAt = DateTime.now()
        writableDatabase.execSQL("insert or replace into " + Constants.PLAYLIST_TABLE_NAME + " (" + Constants.PLAYLIST_ID + ", " + Constants.PLAYLIST_NAME + ", " + Constants.OWNER_ID + ", " + Constants.CREATED_AT + ", " +
                Constants.UPDATED_AT + ", " + Constants.SERVER_ID + ")  values (?, ?, ?, ?, ?, ?)", arrayOf(playlist.id, playlist.name, playlist.ownerId, playlist.createdAt.toDbString(), playlist.updatedAt.toDbString(), DbUtil.stringOrNull(playlist.serverId)))
        // A null song list writes only the playlist row and leaves the existing links alone; an
        // empty list removes every link.
        if (playlist.songs != null) {
            // Clear existing songs
            clearPlaylist(playlist)

            // save songs
            if (saveSongs) {
                val songDbService = DbServiceFactory.getInstance().songService
                for (song in playlist.songs!!) {
                    // Fully loaded Song objects are saved to the song table. Other entries with
                    // owner 0 or the default owner take the playlist's owner, so the links written
                    // below carry that owner. Neither step runs when saveSongs is false.
                    if (song is Song && isFullyLoaded(song)) {
                        songDbService.saveOrUpdate(song)
                    } else {
                        if (song.ownerId == 0 || song.ownerId == Owner.DEFAULT_OWNER_ID) song.ownerId = playlist.ownerId
                    }
                }
            }

            // connect songs to playlist
            addSongsToPlaylist(playlist.songs!!, playlist, 0)
        }
    }
}
