/*
 * Reads and writes playlists and their song membership rows in SQLite through the helper's
 * readable and writable databases. A playlist row is matched by id plus owner id, and a membership
 * row by playlist id, song id, song source and owner id, with an order column giving the song's
 * position. Loading joins membership rows to song rows in that order and merges the songs with the
 * playlist row from getPlaylist. Reordering edits load the list, change it in memory and then call
 * saveContainer or replaceSongs, which deletes every membership row and writes them back with
 * orders 0, 1, 2 and so on. A per-user history playlist is created on first use by loadHistory and
 * kept to the 50 most recent songs by moveSongToTop.
 */
package app.database2

import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import app.database.CursorMapper
import app.database.DbSchema.commentColumn
import app.database.DbSchema.countAlias
import app.database.DbSchema.createdAtColumn
import app.database.DbSchema.inPlaylistAlias
import app.database.DbSchema.nameColumn
import app.database.DbSchema.orderColumn
import app.database.DbSchema.ownerIdColumn
import app.database.DbSchema.pageColumn
import app.database.DbSchema.playlistIdColumn
import app.database.DbSchema.playlistSelectColumns
import app.database.DbSchema.playlistSongPlaylistIdColumn
import app.database.DbSchema.playlistSongSongIdColumn
import app.database.DbSchema.playlistSongSourceColumn
import app.database.DbSchema.playlistSongTable
import app.database.DbSchema.playlistTable
import app.database.DbSchema.serverIdColumn
import app.database.DbSchema.songIdAlias
import app.database.DbSchema.songIdColumn
import app.database.DbSchema.songSelectColumns
import app.database.DbSchema.songSourceColumn
import app.database.DbSchema.songTable
import app.database.DbSchema.collateClause
import app.database.DbSchema.trailingClause
import app.database.DbSchema.updatedAtColumn
import app.database.DbUtils
import app.database.PlaylistCursorMapper
import app.database.mapRows
import app.database.formatDateTime
import app.settings.isComplete
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.PlaylistWithIds
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.dateTimeNow
import eu.belvilix.zpevnik.bo.sortedWith
import eu.belvilix.zpevnik.bo.toId
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.text.SongContextSettings
import kotlin.math.min
import kotlin.random.Random

/**
 * Most lookups bind both the playlist id and the owner id, so the same playlist id under two
 * owners gives two separate playlists.
 */
class PlaylistDao(dbSource: SQLiteOpenHelper) :
    BaseDao<Playlist, PlaylistId>(dbSource) {

    fun getFullyLoaded(playlist: PlaylistId): PlaylistFullyLoaded {
        return loadFullyLoaded(playlist)
    }

    fun getWithIds(playlist: PlaylistId): PlaylistWithIds {
        return loadWithIds(playlist)
    }

    fun getForList(playlist: PlaylistId): PlaylistForList {
        return loadForList(playlist)
    }

    /**
     * The order of -1 has no effect here, because removeSongFromPlaylist matches only playlist,
     * song, owner and source. The result is the number of membership rows deleted, 0 when the song
     * was not in the playlist.
     */
    fun removeSong(song: ServerId, playlist: PlaylistId): Int {
        return removeSongFromPlaylist(PlaylistToSong(playlist, song, -1))
    }

    fun getSongsCursor(playlist: PlaylistId): Cursor {
        return querySongsCursor(playlist)
    }

    /**
     * Runs getAll once and then one song query and one playlist query for each playlist found.
     */
    fun getAllForList(): List<PlaylistForList> {
        return getAll().map { getForList(it) }
    }

    /**
     * Returns every membership row of every playlist and owner, with no filter or ordering. The
     * caller owns the cursor and must close it.
     */
    fun selectAllCursor(): Cursor {
        var query = "select ${playlistSongTable()}.* "
        query += " from ${playlistSongTable()} "
        return readableDb.rawQuery(query, arrayOf())
    }

    /**
     * loadFullyLoaded, loadForList and loadWithIds run the same song query and differ only in
     * which merge builds the result. Each throws through getPlaylist when the playlist row is
     * missing.
     */
    fun loadFullyLoaded(playlistId: PlaylistId): PlaylistFullyLoaded {
        val songs = CursorMapper.songsFromCursor(querySongsCursor(playlistId))
        return PlaylistFullyLoaded.merge(
            getPlaylist(playlistId),
            songs
        )
    }

    /**
     * The inner joins keep only membership rows that have a song row with the same id, source and
     * owner, and whose playlist row exists. Rows without such a match drop out of every load and
     * every count that uses this query. The two bound values are the playlist id and the owner id
     * as text.
     */
    fun querySongsCursor(playlist: PlaylistId): Cursor = readableDb.rawQuery(
        """
        select ${songSelectColumns()}
         from ${playlistSongTable()} 
         join ${songTable()} ON 
            ${songTable()}.${songIdColumn()} = ${playlistSongTable()}.${playlistSongSongIdColumn()} AND 
            ${songTable()}.${songSourceColumn()} = ${playlistSongTable()}.${playlistSongSourceColumn()} AND
            ${songTable()}.${ownerIdColumn()} = ${playlistSongTable()}.${ownerIdColumn()}
         join ${playlistTable()} ON 
            ${playlistSongTable()}.${playlistSongPlaylistIdColumn()} = ${playlistTable()}.${playlistIdColumn()} AND
            ${playlistSongTable()}.${ownerIdColumn()} = ${playlistTable()}.${ownerIdColumn()}
         where ${playlistSongTable()}.${playlistSongPlaylistIdColumn()} = ? AND ${playlistSongTable()}.${ownerIdColumn()} = ?
         order by ${playlistSongTable()}.${orderColumn()}
        """, arrayOf(playlist.id, playlist.ownerId.toString())
    )

    fun loadForList(playlistId: PlaylistId): PlaylistForList {
        val songs = CursorMapper.songsFromCursor(querySongsCursor(playlistId))
        return PlaylistForList.merge(
            getPlaylist(playlistId),
            songs
        )
    }

    fun loadWithIds(playlistId: PlaylistId): PlaylistWithIds {
        val songs = CursorMapper.songsFromCursor(querySongsCursor(playlistId))
        return PlaylistWithIds.merge(
            getPlaylist(playlistId),
            songs
        )
    }

    /**
     * Removing equal entries first makes this a move rather than a second copy. The order indexes
     * the list after that removal. For example, moving A in [A, B, C] to order 2 gives [B, C] and
     * then [B, C, A]. An order larger than the shortened list makes add throw
     * IndexOutOfBoundsException. The cast throws if the song is not an IListSong.
     */
    fun addSongAtPosition(id: PlaylistId, songAtPosition: SongAtPosition) {
        val l = getForList(id)
        val songs = l.songs.toMutableList()
        songs.removeAll { it == songAtPosition.song }
        songs.add(songAtPosition.order, songAtPosition.song as IListSong)
        replaceSongs(l.copy(songs = songs))
    }

    /**
     * When the history row already exists, it is read back through getPlaylist so the stored name
     * and dates are used rather than the fresh ones. Otherwise the new row is inserted first so
     * that the later load can find it.
     */
    fun loadHistory(userId: Int): PlaylistForList {
        val hPlaylist = createHistoryPlaylist(userId)
        if (exists(hPlaylist)) {
            return getForList(getPlaylist(hPlaylist))
        } else {
            insert(hPlaylist)
            return getForList(hPlaylist)
        }
    }


    /**
     * finds playlists whose name contains the given query, with their song counts
     */
    fun searchByName(query: String): Cursor {
        // The name is wrapped in % on both sides, so any substring matches, and % or _ typed by
        // the user also act as wildcards. There is no owner filter. The left join with count gives
        // 0 for playlists that have no songs. The _id alias provides the column that Android
        // cursor adapters require.
        val q = """
                select ${playlistSelectColumns()} , ${playlistTable()}.${playlistIdColumn()} as _id , count(${playlistSongTable()}.${playlistSongPlaylistIdColumn()}) as ${countAlias()}
                 from ${playlistTable()} 
                 left join ${playlistSongTable()} on 
                 ${playlistSongTable()}.${playlistSongPlaylistIdColumn()} = ${playlistTable()}.${playlistIdColumn()} and
                 ${playlistSongTable()}.${ownerIdColumn()} = ${playlistTable()}.${ownerIdColumn()}
                 where ${playlistTable()}.${nameColumn()} like ?
                 group by ${playlistTable()}.${playlistIdColumn()}, ${playlistTable()}.${ownerIdColumn()}
                 order by ${nameColumn()} ${collateClause()}
                """.trimIndent()

        return readableDb.rawQuery(q, arrayOf("%$query%"))
    }

    /**
     * counts songs in the playlist
     */
    fun getSongCount(playlist: PlaylistId): Int {
        // The count comes from the joined song query, so membership rows whose song row is missing
        // are not counted. addSong uses this number as its default order.
        return querySongsCursor(playlist).use {
            it.count
        }
    }

    /**
     * The lock is on this DAO instance, so calls made through another instance are not serialized
     * against it.
     */
    @Synchronized
    fun queryPlaylistsForSong(song: ServerId): Cursor {

        // The first left join matches membership rows for the given song only. As a result, each
        // of the owner's playlists appears once, with the flag set to 1 when it contains that song
        // and a matching song row exists, and 0 otherwise. The bound values are the song id, owner
        // and source for the join, followed by the owner again for the where clause.
        val q = """
            select distinct
            ${playlistSelectColumns()},
            case when ${songTable()}.${songIdColumn()} is null then 0 else 1 end as ${inPlaylistAlias()},
            ${playlistTable()}.${playlistIdColumn()} as _id
            from ${playlistTable()}
            left join ${playlistSongTable()} ON
                    ${playlistSongTable()}.${playlistSongPlaylistIdColumn()} = ${playlistTable()}.${playlistIdColumn()} AND
                    ${playlistSongTable()}.${playlistSongSongIdColumn()} = ? AND
                    ${playlistSongTable()}.${ownerIdColumn()} = ? AND
                    ${playlistSongTable()}.${playlistSongSourceColumn()} = ?
             left join ${songTable()} ON
                    ${songTable()}.${songIdColumn()} = ${playlistSongTable()}.${playlistSongSongIdColumn()} AND
                    ${songTable()}.${ownerIdColumn()} = ${playlistSongTable()}.${ownerIdColumn()} AND
                    ${songTable()}.${songSourceColumn()} = ${playlistSongTable()}.${playlistSongSourceColumn()}
            where ${playlistTable()}.${ownerIdColumn()} = ?
            order by ${playlistTable()}.${nameColumn()} ${collateClause()}
            ${trailingClause()}
            """.trimIndent()

        return readableDb.rawQuery(
            q, arrayOf(
                song.id,
                song.ownerId.toString(),
                song.source.stringName,
                song.ownerId.toString()
            )
        )
    }

    /**
     * The chosen index is the song's position in the loaded, ordered list, and it is passed on
     * together with the song.
     */
    fun randomSongContext(playlist: Playlist): SongContextSettings? {
        val playlist = this.getFullyLoaded(playlist)
        val songs = playlist.songs
        // An empty playlist has no song to pick: null, as AuthorDao.getRandomContextSettings.
        if (songs.isEmpty()) return null
        val index = Random.nextInt(songs.size)
        val song = songs[index]

        return SongContextSettings.randomInPlaylist(song, playlist, index)
    }

    /**
     * Only the name column changes. The owner id is bound as an Int, which execSQL accepts because
     * it takes an array of objects.
     */
    fun renamePlaylist(playlistId: PlaylistId, name: String) {
        val query = """
            UPDATE ${playlistTable()} 
            SET ${nameColumn()} = ?
            WHERE ${playlistTable()}.${playlistIdColumn()} = ? AND ${playlistTable()}.${ownerIdColumn()} = ? 
        """.trimIndent()

        writableDb.execSQL(query, arrayOf(name, playlistId.id, playlistId.ownerId))
    }

    /**
     * Sets updatedAt to now on the passed object before writing. With insert or replace, a row
     * that conflicts on the table's unique key is replaced as a whole. createdAt is written
     * exactly as the caller gives it.
     */
    override fun insert(playlist: Playlist) {
        playlist.updatedAt = dateTimeNow()
        writableDb.execSQL(
            "insert or replace into ${playlistTable()} (${playlistIdColumn()}, ${nameColumn()}, ${ownerIdColumn()}, ${createdAtColumn()}, ${updatedAtColumn()}, ${serverIdColumn()})" +
                    "  values (?, ?, ?, ?, ?, ?)",
            arrayOf(
                playlist.id,
                playlist.name,
                playlist.ownerId,
                formatDateTime(playlist.createdAt),
                formatDateTime(playlist.updatedAt),
                DbUtils.toStringOrNull(playlist.serverId)
            )
        )
    }


    /**
     * Order and page are bound as text, and the source is bound by its stringName. With insert or
     * replace, adding a song that is already present under the same key overwrites its order, page
     * and comment.
     */
    fun insertSongToPlaylist(plts: PlaylistToSong) {
        val query =
            "insert or replace into ${playlistSongTable()} (" +
                    "${playlistSongPlaylistIdColumn()}, " +
                    "${playlistSongSongIdColumn()}, " +
                    "${playlistSongSourceColumn()}, " +
                    "${orderColumn()}, " +
                    "${pageColumn()}, " +
                    "${ownerIdColumn()}, " +
                    "${commentColumn()}" +
                    " )  values (?, ?, ?, ?, ?, ?, ?)"

        writableDb.execSQL(
            query,
            arrayOf(plts.playlist.id, plts.song.id, plts.song.source.stringName, plts.order.toString(), plts.page.toString(), plts.ownerId, plts.comment)
        )
    }

    /**
     * The playlist row is written before the songs, so the membership rows always refer to a
     * stored playlist row.
     */
    fun saveContainer(item: PlaylistContainer<*>) {
        insert(item.playlist)
        replaceSongs(item)

    }

    /**
     * All existing membership rows are deleted first, so afterwards the list position equals the
     * order column, counted from 0. Complete Song objects are upserted so that the join in
     * querySongsCursor can find them later. Songs that are incomplete and have an owner cannot be
     * rebuilt here if their row is missing, and they drop out of later loads.
     */
    fun replaceSongs(playlist: PlaylistContainer<*>) {
        deleteSongs(playlist.playlist)
        // make sure all songs are in DB
        val songDao = AppDatabase.getInstance().songDao

        playlist.songs.forEach { song ->
            if (song is Song && song.isComplete()) {
                songDao.upsert(song)
            } else if (song.ownerId == 0 || song.ownerId == Owner.DEFAULT_OWNER_ID) {
                // has no owner yet, give it the playlist's owner
                song.ownerId = playlist.playlist.ownerId
            }
        }
        // Passing offset 0 makes addSongs skip the count query, which would return 0 anyway after
        // the delete.
        addSongs(playlist.songs, playlist.playlist, 0)
    }

    /**
     * Sorts the fully loaded songs in memory, rewrites the whole membership, and then reads the
     * playlist back in list form.
     */
    fun sortPlaylist(
        playlist: PlaylistId,
        cmp: Comparator<Song>
    ): PlaylistForList {
        val playlistFullyLoaded = getFullyLoaded(playlist)
        this.saveContainer(playlistFullyLoaded.sortedWith(cmp))
        return this.getForList(playlist)
    }

    /**
     * Without an order, the song goes to the end. For example, with 3 songs stored it gets order
     * 3. The comment is set to empty and the page to -1.
     */
    fun addSong(song: ServerId, playlist: PlaylistId, order: Int? = null) {
        val plts = PlaylistToSong(playlist, song, order ?: getSongCount(playlist))
        plts.comment = ""
        plts.page = -1
        insertSongToPlaylist(plts)
    }

    /**
     * Song i gets order i + start. For example, with no offset and 2 songs stored, three songs get
     * orders 2, 3 and 4. Only one count query runs, because each addSong call receives an explicit
     * order.
     */
    fun addSongs(songs: List<ServerId>, playlist: Playlist, offset: Int? = null) {
        val start = offset ?: getSongCount(playlist)
        songs.forEachIndexed { i, song ->
            addSong(song.toId(), playlist, i + start)
        }
    }

    /**
     * remove takes out the first entry equal to the song, and the song is then put at the front.
     * Keeping subList(0, min(size, 50)) limits history to 50 songs. For example, 51 entries are
     * cut down to the first 50, and the oldest entry is dropped.
     */
    fun moveSongToTop(song: Song) {
        val l = this.loadHistory(song.ownerId)
        val songs = l.songs.toMutableList()
        songs.remove(song)
        songs.add(0, song)
        val songsFiltered = songs.subList(0, min(songs.size, 50))
        this.saveContainer(l.copy(songs = songsFiltered))
    }

    /**
     * The left join leaves the song columns null for membership rows that have no song row with
     * the same id, source and owner. The where clause keeps exactly those orphan rows. The alias
     * gives the mapper the song id under the name it reads.
     */
    fun removeInvalidSongs() {
        val q = """
select ${playlistSongTable()}.*, ${playlistSongTable()}.${playlistSongSongIdColumn()} as ${songIdAlias()} from ${playlistSongTable()}
left join ${songTable()} on 
${songTable()}.${songIdColumn()} = ${playlistSongTable()}.${playlistSongSongIdColumn()} and 
${songTable()}.${songSourceColumn()} = ${playlistSongTable()}.${playlistSongSourceColumn()} and 
${songTable()}.${ownerIdColumn()} = ${playlistSongTable()}.${ownerIdColumn()}
where ${songTable()}.${songSourceColumn()} is null or ${songTable()}.id is null or ${songTable()}.${ownerIdColumn()} is null;
        """.trimIndent()
        // Each orphan row is deleted while the cursor is still open over the result it was read
        // from.
        readableDb.rawQuery(q, arrayOf()).use { c ->
            c.mapRows {
                removeSongFromPlaylist(PlaylistCursorMapper.readPlaylistToSong(it))
            }
        }
    }

    /**
     * The playlist row is deleted before its membership rows. The two deletes are separate
     * statements with no transaction joining them.
     */
    override fun deletePlaylist(item: PlaylistId) {
        writableDb.delete(
            playlistTable(),
            "${playlistIdColumn()}=? AND ${ownerIdColumn()}=?",
            arrayOf(item.id, item.ownerId.toString())
        )
        writableDb.delete(
            playlistSongTable(),
            "${playlistSongPlaylistIdColumn()}=? AND ${ownerIdColumn()}=?",
            arrayOf(item.id, item.ownerId.toString())
        )
    }

    /**
     * Order, page and comment are not part of the match, so every row for that song in that
     * playlist is deleted.
     */
    fun removeSongFromPlaylist(playlistToSong: PlaylistToSong): Int {
        val s = """
                ${playlistSongPlaylistIdColumn()} = ? AND 
                ${playlistSongSongIdColumn()} = ?  AND 
                ${ownerIdColumn()} = ?  AND
                ${playlistSongSourceColumn()} = ? 
                """.trimIndent()
        return writableDb.delete(
            playlistSongTable(),
            s,
            arrayOf(
                playlistToSong.playlist.id,
                playlistToSong.song.id,
                playlistToSong.ownerId.toString(),
                playlistToSong.song.source.stringName
            )
        )

    }

    /**
     * Only whether a row exists matters. The selected columns are not read.
     */
    override fun exists(item: PlaylistId): Boolean {

        var query = "select ${playlistSelectColumns()}"
        // from
        query += " from ${playlistTable()} "
        // where
        query += " where ${playlistTable()}.${playlistIdColumn()} = ? AND ${playlistTable()}.${ownerIdColumn()} = ? "

        val cursor = readableDb.rawQuery(query, arrayOf(item.id, item.ownerId.toString()))
        cursor.use {
            return it.count != 0
        }
    }


    /**
     * There is no owner filter, so playlists of all owners are returned, each with its count of
     * membership rows and 0 when it has none.
     */
    override fun getAllWithCounts(): List<Playlist> {
        val q = """
                select ${playlistSelectColumns()}, count(${playlistSongTable()}.${playlistSongPlaylistIdColumn()}) as ${countAlias()}
                from ${playlistTable()}
                 left join ${playlistSongTable()} on 
                 ${playlistSongTable()}.${playlistSongPlaylistIdColumn()} = ${playlistTable()}.${playlistIdColumn()} and
                 ${playlistSongTable()}.${ownerIdColumn()} = ${playlistTable()}.${ownerIdColumn()}
                 group by ${playlistTable()}.${playlistIdColumn()}, ${playlistTable()}.${ownerIdColumn()}
                order by ${nameColumn()} ${collateClause()}
                """.trimIndent()

        val res = readableDb.rawQuery(q, arrayOf())
        return PlaylistCursorMapper.readPlaylists(res)
    }

    /**
     * Issues a separate song query and playlist query for each playlist that getAllWithCounts
     * returns.
     */
    fun getAllFullyLoaded(): List<PlaylistFullyLoaded> {
        return getAllWithCounts().map {
            getFullyLoaded(it)
        }
    }


    /**
     * Throws IllegalArgumentException when no row matches. The cursor is closed by hand before
     * throwing, because the use block has not been entered yet. The count covers all membership
     * rows, including those whose song row is missing.
     */
    override fun getPlaylist(id: PlaylistId): Playlist {
        val query = """
                select ${playlistSelectColumns()}, count(${playlistSongTable()}.${playlistSongPlaylistIdColumn()}) as ${countAlias()}
                 from ${playlistTable()}
                 left join ${playlistSongTable()} on 
                 ${playlistSongTable()}.${playlistSongPlaylistIdColumn()} = ${playlistTable()}.${playlistIdColumn()} and
                 ${playlistSongTable()}.${ownerIdColumn()} = ${playlistTable()}.${ownerIdColumn()}
                 where ${playlistTable()}.${playlistIdColumn()} = ? and ${playlistTable()}.${ownerIdColumn()} = ?
                 group by ${playlistTable()}.${playlistIdColumn()}, ${playlistTable()}.${ownerIdColumn()}
                 order by ${nameColumn()} ${collateClause()}
"""


        val cursor = readableDb.rawQuery(query, arrayOf(id.id, id.ownerId.toString()))
        if (cursor.count == 0) {
            cursor.close()
            throw IllegalArgumentException("Playlist not found for id: $id")
        }
        cursor.use {
            it.moveToFirst()
            return PlaylistCursorMapper.readPlaylist(it)
        }
    }

    /**
     * Returns the current settings owner's playlists together with those stored under
     * Owner.DEFAULT_OWNER_ID.
     */
    override fun getAll(): List<Playlist> {
        val userId = ZpevnikApplication.settings.ownerId
        val q = """
                select ${playlistSelectColumns()}
                from ${playlistTable()}
                where  ( ${playlistTable()}.${ownerIdColumn()} = ? OR ${playlistTable()}.${ownerIdColumn()} = ?)
                order by ${nameColumn()} ${collateClause()}
                """.trimIndent()

        val res = readableDb.rawQuery(q, arrayOf(userId.toString(), Owner.DEFAULT_OWNER_ID.toString()))
        return PlaylistCursorMapper.readPlaylists(res)
    }

    /**
     * Removes every membership row of the playlist and leaves the playlist row in place.
     * replaceSongs calls it before writing the list back.
     */
    private fun deleteSongs(playlist: Playlist) {
        writableDb.delete(
            playlistSongTable(),
            "${playlistSongPlaylistIdColumn()}=? AND ${ownerIdColumn()}=?",
            arrayOf(playlist.id, playlist.ownerId.toString())
        )
    }

    /**
     * Reloads the songs from the database instead of using the container's in-memory list. indexOf
     * relies on the songs' equals against the given id and returns -1 when nothing matches.
     */
    fun indexOfSong(song: ServerId, playlist: PlaylistContainer<*>): Int {
        return getFullyLoaded(playlist.playlist).songs.indexOf(song)
    }

    companion object {
        /**
         * Builds the history playlist key with the fixed id "history" for the user, no server id,
         * and both timestamps set to now, so each call returns a new object with new dates.
         */
        fun createHistoryPlaylist(userId: Int): Playlist {
            return ImmutablePlaylist(
                "history",
                userId, null, "Historie", dateTimeNow(), dateTimeNow()
            )
        }
    }


}
