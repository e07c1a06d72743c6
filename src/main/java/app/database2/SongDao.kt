/*
 * Stores songs in the local SQLite song table and reads them back for search, lists, random picks
 * and position lookups. Writes use writableDb, and reads use readableDatabase with raw SQL built
 * from DbSchema fragments plus a SortOrder clause. A song row is identified by three parts
 * together: id, source and owner id, which is the ServerId key. Several methods return live
 * Cursors that the caller must close, while the list methods map rows through CursorMapper.
 * Deleting a song then calls the shared playlist DAO so that playlist data can follow the change.
 */
package app.database2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.CursorMapper
import app.database.DbSchema
import app.database.DbUtils
import app.database.SongDatabase
import app.database.SortOrder
import app.database.formatDateTime
import app.songs2.SongService
import app.text.AccentStripper
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.bo.toWholeSeconds
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.text.SongContextSettings
import kotlin.random.Random

class SongDao(
    dbSource: SQLiteOpenHelper
) : BaseDao<Song, ServerId>(dbSource), SongService {
    /**
     * Reloads the song from the table, using the song itself as its ServerId key. It throws
     * IllegalArgumentException, from findById, when no row matches.
     */
    override fun fetchDetails(song: Song): Song {
        return findById(song)
    }

    override fun fetchText(song: Song): String {
        TODO("Not yet implemented")
    }

    /**
     * Every song served by this DAO reports itself as coming from local storage.
     */
    override val sourceType: SourceType
        get() = KnownSourceType.LOCAL

    /**
     * Service search matches only the song name, as a substring, through searchByName, and sorts
     * by author.
     */
    override fun searchSongs(query: String): List<Song> {
        return searchByName(query, SortOrder.AUTHOR)
    }

    /**
     * Runs after delete. It calls removeInvalidSongs on the app-wide playlist DAO so that playlist
     * data can be brought in line once a song row is gone.
     */
    private fun refreshCaches(id: ServerId) {
        val pdao = AppDatabase.getInstance().playlistDao
        pdao.removeInvalidSongs()
    }

    /**
     * Builds the statement that indexOfSong uses. A null query adds no filter and needs no bind
     * argument; any other query adds an exact author-name match with one "?" placeholder. The
     * caller must pass arguments that fit this choice, as indexOfSong does.
     */
    fun buildSelectSql(query: String?, order: SortOrder): String {
        val wherePart = if(query == null) " " else " where ${DbSchema.songTable()}.${DbSchema.authorNameColumn()} = ? "
        return """
            ${DbSchema.selectSongSql()}
            $wherePart
            ${order.sql}
            ${DbSchema.trailingSql()}
        """.trimIndent()
    }

    /**
     * Picks a random song from the whole table in SONG order and returns null when the table is
     * empty. The cursor position is handed to SongContextSettings together with the song, so the
     * pick can be tied to its place in that ordering. With 5 rows, Random.nextInt(5) yields 0 to
     * 4, and each of these is a valid position.
     */
    fun randomContextSettings(): SongContextSettings?{
        val cursor = queryAllCursor(SortOrder.SONG)
        val count = cursor.count
        if (count<1){
            DbUtils.close(cursor)
            return null
        }
        // retry random positions until the cursor accepts one
        do{
            val index = Random.nextInt(count)
            val moved = cursor.moveToPosition(index)
        }while (!moved)

        // After a successful move this equals the random index chosen in the loop.
        val originalIndex: Int = cursor.position
        val song = CursorMapper.songFromCursor(cursor)
        DbUtils.close(cursor)
        return SongContextSettings.randomInMySongs(song, originalIndex)
    }

    fun rebuildSongsTable() {
        SongDatabase.rebuildSongsTable(writableDb)
    }

    fun fillAccentColumns() {
        SongDatabase.fillAccentColumns(writableDb)
    }

    /**
     * "insert or replace" replaces any existing row that clashes on a unique key, so every column
     * is rewritten from the item. The key is stored as its enum ordinal, the mode as its value and
     * the length in whole seconds. The two normalized columns hold the accent-stripped name and
     * author, so that searchSongsCursor can match text typed without diacritics.
     */
    override fun upsert(item: Song) {
        val keyOrd = item.key?.ordinal?.toString()
        val modeOrd = item.mode.value.toString()
        // A missing length stays null, so the column receives SQL NULL.
        val lengthNum: String? = item?.length?.toWholeSeconds()?.toString()
        val insertSql = """
                insert or replace into ${DbSchema.songTable()}
                (
                    ${DbSchema.idColumn()},
                    ${DbSchema.nameColumn()},
                    ${DbSchema.textColumn()},
                    ${DbSchema.typeColumn()},
                    ${DbSchema.stepColumn()},
                    ${DbSchema.sourceColumn()},
                    ${DbSchema.authorIdColumn()},
                    ${DbSchema.authorNameColumn()},
                    ${DbSchema.ownerIdColumn()},
                    ${DbSchema.createdAtColumn()},
                    ${DbSchema.updatedAtColumn()},
                    ${DbSchema.serverIdColumn()},
                    ${DbSchema.youtubeColumn()},
                    ${DbSchema.lengthColumn()},
                    ${DbSchema.bpmColumn()},
                    ${DbSchema.keyColumn()},
                    ${DbSchema.modeColumn()},
                    ${DbSchema.nameNormalizedColumn()},
                    ${DbSchema.authorNameNormalizedColumn()}
                )
                values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimIndent()
        val db: SQLiteDatabase = writableDb
        // The 19 values must follow the 19 listed columns one for one. A new column needs a name,
        // a "?" and a value, all in the same position.
        db.execSQL(
            insertSql,
            arrayOf(
                item.id,
                item.name,
                item.text,
                item.type.name,
                item.step.toString(),
                item.source.stringName,
                item.authorId,
                item.authorName,
                item.ownerId.toString(),
                formatDateTime(item.createdAt),
                formatDateTime(item.updatedAt),
                DbUtils.toStringOrNull(item.serverId),
                item.youtube,
                lengthNum,
                item.bpm?.toString(),
                keyOrd,
                modeOrd,
                AccentStripper.removeAccents(item.name),
                item.authorName?.let { AccentStripper.removeAccents(it) } ?: ""
            )
        )
    }

    /**
     * Returns a live cursor, which the caller closes. The left join on song id and source keeps
     * songs that appear in no playlist, and count over the null playlist_id gives them a
     * playlist_count of 0. The query matches as a substring in the author, the name, their
     * accent-free forms and, when searchText is set, the song text. The limit is placed straight
     * into the SQL.
     */
    @Synchronized
    fun searchSongsCursor(
        query: String,
        order: SortOrder,
        limit: Int = DbSchema.defaultLimit(),
        searchText: Boolean = false
    ): Cursor {
        val textQuery = if (searchText) {
            "OR (${DbSchema.songTable()}.${DbSchema.textColumn()} LIKE ?)"
        } else ""
        val s = """
                select ${DbSchema.songColumns()}, ${DbSchema.sourceColumns()}, count(playlist_to_song.playlist_id) as playlist_count
                from ${DbSchema.songTable()}
                left join playlist_to_song on
                song.id = playlist_to_song.song_id and
                playlist_to_song.source = song.source
                where
                (
                    (${DbSchema.songTable()}.${DbSchema.authorNameColumn()} LIKE ?) OR
                    (${DbSchema.songTable()}.${DbSchema.nameColumn()} LIKE ?) OR
                    (${DbSchema.songTable()}.${DbSchema.authorNameNormalizedColumn()} LIKE ?) OR
                    (${DbSchema.songTable()}.${DbSchema.nameNormalizedColumn()} LIKE ?)
                    $textQuery
                )
                
                group by song.id, song.source, song.${DbSchema.ownerIdColumn()}
                ${order.sql}
                LIMIT $limit
            """.trimIndent()
        // The number of arguments must equal the number of LIKE placeholders: 4, or 5 when the
        // text clause is added. For the query "abc", each placeholder is bound to "%abc%".
        val args = if (searchText) {
            arrayOf("%$query%", "%$query%", "%$query%", "%$query%", "%$query%")
        } else {
            arrayOf("%$query%", "%$query%", "%$query%", "%$query%")
        }
        return readableDatabase.rawQuery(
            s,
            args
        )
    }

    /**
     * Substring match on the name only. An empty query becomes "%%", which matches every row with
     * a non-null name.
     */
    fun searchByName(query: String, order: SortOrder): List<Song> {
        var s = DbSchema.selectSongSql()
        s += " where  ( ${DbSchema.songTable()}.${DbSchema.nameColumn()} LIKE ?) "
        s += order.sql
        return CursorMapper.songsFromCursor(
            readableDatabase.rawQuery(
                s,
                arrayOf("%$query%")
            )
        )
    }

    /**
     * Removes every song ("delete all" in the main menu).
     */
    fun deleteAll() {
        // A null where clause makes SQLiteDatabase delete every row in the table.
        writableDb.delete(DbSchema.songTable(), null, null)
    }

    /**
     * Removes only the row that matches all three key parts. Rows with the same id under another
     * source or owner stay in place.
     */
    fun delete(item: ServerId) {
        val db: SQLiteDatabase = writableDb
        db.delete(
            DbSchema.songTable(),
            """
                ${DbSchema.idColumn()} =? AND
                ${DbSchema.sourceColumn()} =? AND
                ${DbSchema.ownerIdColumn()} = ?
                """.trimIndent(),
            arrayOf(item.id, item.source.stringName, item.ownerId.toString())
        )
        refreshCaches(item)
    }

    /**
     * True when at least one row matches the id, owner and source. use closes the cursor before
     * the method returns.
     */
    override fun exists(item: ServerId): Boolean {
        var result = false
        val db: SQLiteDatabase = readableDatabase
        val s = """
                        select ${DbSchema.existsColumns()} from ${DbSchema.songTable()}
                        where
                        ${DbSchema.songTable()}.${DbSchema.idColumn()} =? AND
                        ${DbSchema.songTable()}.${DbSchema.ownerIdColumn()} =? AND
                        ${DbSchema.songTable()}.${DbSchema.sourceColumn()} = ?"""
        val args = arrayOf(item.id, item.ownerId.toString(), item.source.stringName)
        db.rawQuery(
            s,
            args
        ).use { c ->
            result = c != null && c.count != 0
        }
        return result
    }

    /**
     * Live cursor over all songs in the given order. randomContextSettings and count close it
     * themselves; other callers must close it too.
     */
    @Synchronized
    fun queryAllCursor(order: SortOrder): Cursor {
        val s = """
            ${DbSchema.selectAllSql()}
            ${order.sql}
            ${DbSchema.trailingSql()}
        """.trimIndent()
        return readableDatabase.rawQuery(
            s,
            arrayOf()
        )
    }

    /**
     * Reads through writableDb. The cursor and database go to closeCursor and closeDatabase in
     * finally, even when the method throws. If several rows match, the first one is returned.
     */
    fun findById(id: ServerId): Song {
        var c: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = writableDb
            val s = """
                ${DbSchema.selectSongSql()}
                where ${DbSchema.songTable()}.${DbSchema.idColumn()} = ? AND
                ${DbSchema.songTable()}.${DbSchema.sourceColumn()} = ? AND
                ${DbSchema.songTable()}.${DbSchema.ownerIdColumn()} = ?
            """.trimIndent()
            val args = arrayOf(id.id, id.source.stringName, id.ownerId.toString())
            c = db.rawQuery(s, args)
            if (c == null || c.count == 0) {
                throw java.lang.IllegalArgumentException("Song not found for id: ${id.id} - ${id.source.stringName} - ${id.ownerId}")
            } else {
                c.moveToFirst()
                return CursorMapper.songFromCursor(c)
            }
        } finally {
            closeCursor(c)
            closeDatabase(db)
        }
    }

    /**
     * Delegates to searchSongs with an empty string, which gives "%%", so every song with a name
     * is returned, sorted by author.
     */
    override fun getAll(): List<Song>{
        return searchSongs("")
    }

    /**
     * Returns songs owned either by the owner id in the application settings or by
     * Owner.DEFAULT_OWNER_ID.
     */
    fun getDefaultOwnerSongs(): List<Song> {
        val ownerId = ZpevnikApplication.settings.ownerId
        val defaultOwnerId = Owner.DEFAULT_OWNER_ID
        val defOwnerSQL = """
            ${DbSchema.selectSongSql()}
            where  ( ${DbSchema.songTable()}.${DbSchema.ownerIdColumn()} = ? OR ${DbSchema.songTable()}.${DbSchema.ownerIdColumn()} = ?)
            """
        val defOwnerArgs = arrayOf(ownerId.toString(), defaultOwnerId.toString())
        val c = readableDatabase.rawQuery(defOwnerSQL, defOwnerArgs)
        return CursorMapper.songsFromCursor(c)
    }

    /**
     * Walks the rows in the given order and returns the zero-based position of the first row whose
     * id, source and owner all match. It returns null for an empty result or when nothing matches;
     * for example, a match on the third row gives 2. The query and order must match the list being
     * shown so that the index lines up with it.
     */
    @Synchronized
    fun indexOfSong(song: ServerId, query: String?, order: SortOrder): Int? {
        val s = buildSelectSql(query, order)
        val args = if(query == null) arrayOf<String>() else arrayOf(query)
        val c: Cursor? = readableDatabase.rawQuery(s, args)
        return c.use{
            if (c == null || c.count == 0) return null
            c.moveToFirst()
            for (songIdx in 0 until c.count) {
                if (matchesId(c, song)) {
                    return songIdx
                }
                c.moveToNext()
            }
            null
        }
    }

    /**
     * Counts every song through the all-songs cursor, which use closes.
     */
    fun count(): Int {
        val allCursor = queryAllCursor(SortOrder.SONG)
        return allCursor.use {
            it.count
        }
    }

    /**
     * The cursor must contain the id alias, source and owner id columns, or getColumnIndexOrThrow
     * throws. The owner id is compared as an int.
     */
    fun matchesId(cursor: Cursor, song: ServerId) =
        cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.songIdAliasColumn())) == song.id &&
                cursor.getString(cursor.getColumnIndexOrThrow(DbSchema.sourceColumn())) == song.source.stringName &&
                cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.ownerIdColumn())) == song.ownerId

    fun needsMigration(): Boolean = SongDatabase.needsMigration(readableDatabase)

    /**
     * Anti-join: playlist_to_song rows are joined only for this playlist and owner, and the where
     * clause keeps songs whose joined playlist id is null, meaning songs not linked to this
     * playlist. Results are limited to the playlist owner's songs. The constant CHECKED column
     * gives every row an unchecked flag of 0. The caller closes the returned cursor.
     */
    @Synchronized
    fun querySongsNotInPlaylist(playlist: Playlist, order: SortOrder): Cursor {
        val query = """
            select ${order.songSelectColumns} , ${DbSchema.sourceColumns()} ,${DbSchema.playlistToSongTable()}.${DbSchema.playlistSongPlaylistIdColumn()} as ${DbSchema.joinedPlaylistIdAlias()}, 0 as CHECKED
            from ${DbSchema.songTable()}
            left join ${DbSchema.playlistToSongTable()} on
            ${DbSchema.playlistToSongTable()}.${DbSchema.playlistSongIdColumn()} = ${DbSchema.songTable()}.${DbSchema.idColumn()} AND
            ${DbSchema.playlistToSongTable()}.${DbSchema.ownerIdColumn()} = ${DbSchema.songTable()}.${DbSchema.ownerIdColumn()} AND
            ${DbSchema.playlistToSongTable()}.${DbSchema.playlistSongPlaylistIdColumn()} = ? AND
            ${DbSchema.playlistToSongTable()}.${DbSchema.ownerIdColumn()} = ?
            where ${DbSchema.joinedPlaylistIdAlias()} is null AND
            ${DbSchema.songTable()}.${DbSchema.ownerIdColumn()} = ?
            ${order.sql}
            ${DbSchema.trailingSql()}
            """.trimIndent()
        // The first two arguments fill the playlist-id and owner placeholders in the join
        // condition; the third fills the owner filter in the where clause.
        val args = arrayOf(playlist.id, playlist.ownerId.toString(), playlist.ownerId.toString())
        return readableDatabase.rawQuery(query, args)
    }

    /**
     * Reassigns the owner of every row with this id and source, whatever owner it has now. The
     * owner defaults to the owner id in the application settings.
     */
    fun setOwnerId(
        song: Song,
        ownerId: Int = ZpevnikApplication.settings.ownerId
    ) {
        val query = """
            update ${DbSchema.songTable()} set ${DbSchema.ownerIdColumn()} = ? where (${DbSchema.idColumn()} = ? and ${DbSchema.sourceColumn()} = ?)
            """.trimIndent()
        val arguments =
            arrayOf(
                ownerId.toString(),
                song.id,
                song.source.stringName
            )
        writableDb.execSQL(query, arguments)
    }
}
