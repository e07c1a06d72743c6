/*
 * Stores, looks up and navigates songs in a local SQLite database reached through an
 * SQLiteOpenHelper, serving as the song service for the local source. A song row is identified by
 * the triple of song id, source type name and owner id: getById, exists, delete and isSong all
 * match on those three columns. Ordered navigation (getPrevious, getNext, getPosition) builds its
 * SQL with positionSql, then walks the cursor row by row, comparing each with isSong. Some methods
 * return raw Cursors that the caller must close, while list-returning methods hand their cursor to
 * SongDbMapper. Maintenance work is delegated to SongDbHandler and to the playlist service.
 */
package eu.belvilix.zpevnik.service.db.bo

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import app.text.AccentStripper

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SourceType
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.ISongService
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.DbUtil
import eu.belvilix.zpevnik.service.db.Order
import eu.belvilix.zpevnik.service.db.SongDbHandler
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.service.db.map
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.toDbString

import java.io.IOException
import java.net.URL

import kotlin.random.Random

class SongDbService(
    dbSource: SQLiteOpenHelper
) : AbstractDbService<Song, ServerId>(dbSource), ISongService {

    override fun getSourceType(): SourceType {
        return KnownSourceType.LOCAL
    }

    /**
     * An empty query becomes the pattern '%%', which matches every row whose name is not null,
     * ordered by author.
     */
    override fun getAll(): List<Song> {
        return searchSongs("")
    }

    override fun searchSongs(query: String): List<Song> {
        return searchSongs(query, Order.AUTHOR)
    }

    /**
     * Reloads the stored row for the song's key, so it throws IllegalArgumentException from
     * getById when the song is not in the database.
     */
    override fun getContent(song: Song): Song {
        return getById(song)
    }

    override fun getStringContent(song: Song): String {
        TODO("Not yet implemented")
    }

    /**
     * The local service has no search URL; callers get IllegalStateException rather than the
     * declared IOException.
     */
    @Throws(IOException::class)
    override fun getSearchUrl(query: String): URL {
        throw IllegalStateException("db service has no search url")
    }

    /**
     * The cursor must expose the SONG_ID_SELECT alias, the source type and the owner id columns,
     * or getColumnIndexOrThrow throws IllegalArgumentException. All three values must be equal for
     * a match.
     */
    fun isSong(cursor: Cursor, song: ServerId) = with(Constants) {
        cursor.getString(cursor.getColumnIndexOrThrow(SONG_ID_SELECT)) == song.id
            && cursor.getString(cursor.getColumnIndexOrThrow(SONG_SOURCE_TYPE)) == song.source.stringName
            && cursor.getInt(cursor.getColumnIndexOrThrow(OWNER_ID)) == song.ownerId
    }

    override fun getOwned(): List<Song> = with(Constants) {
        val ownerId = ZpevnikApplication.settings.ownerId
        // Rows of the current settings owner and of the default owner are both returned, so shared
        // default songs appear next to the user's own.
        val cursor = readableDatabase.rawQuery("""
            $BASIC_SONG_AUTHOR_JOIN
            where  ( ${SONG_TABLE_NAME}.${OWNER_ID} = ? OR ${SONG_TABLE_NAME}.${OWNER_ID} = ?)
            """, arrayOf(ownerId.toString(), Owner.DEFAULT_OWNER_ID.toString()))

        return SongDbMapper.mapSongs(cursor)
    }

    /**
     * Matches on id and source only, so every owner's copy of that song is reassigned to ownerId,
     * which defaults to the owner id from the settings.
     */
    fun own(song: Song, ownerId: Int = ZpevnikApplication.settings.ownerId) = with(Constants) {
        writableDatabase.execSQL(
            """
            update $SONG_TABLE_NAME set $OWNER_ID = ? where ($SONG_ID = ? and $SONG_SOURCE_TYPE = ?)
            """.trimIndent(),
            arrayOf(ownerId.toString(), song.id, song.source.stringName)
        )
    }

    override fun saveOrUpdate(item: Song) = with(Constants) {
        // Key is stored as its enum ordinal and length as whole seconds; a missing length stays
        // null in the row.
        val key = item.key?.ordinal?.toString()
        val mode = item.mode.value.toString()
        val length = item.length?.seconds?.toString()
        // SQLite's insert or replace deletes any existing row that clashes with a unique or
        // primary key before inserting, which is how the same method serves both saving and
        // updating.
        val query = """
                insert or replace into $SONG_TABLE_NAME
                (
                    $SONG_ID,
                    $SONG_NAME,
                    $SONG_TEXT,
                    $SONG_TYPE,
                    $SONG_STEP,
                    $SONG_SOURCE_TYPE,
                    $AUTHOR_FK,
                    $SONG_AUTHOR_NAME,
                    $OWNER_ID,
                    $CREATED_AT,
                    $UPDATED_AT,
                    $SERVER_ID,
                    $YOUTUBE,
                    $LENGTH,
                    $BPM,
                    $KEY,
                    $MOD,
                    $SONG_NAME_STRIPPED,
                    $SONG_AUTHOR_NAME_STRIPPED
                )
                values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """
    .trimIndent()

        // Values are bound by position, so their order must match the 19 columns listed above. The
        // last two are accent-stripped copies of name and author that searchForSearchView matches
        // against; a null author is stored as an empty string there.
        writableDatabase.execSQL(query, arrayOf(
            item.id,
            item.name,
            item.text,
            item.type.name,
            item.step.toString(),
            item.source.stringName,
            item.authorId,
            item.authorName,
            item.ownerId.toString(),
            item.createdAt.toDbString(),
            item.updatedAt.toDbString(),
            DbUtil.stringOrNull(item.serverId),
            item.youtube,
            length,
            item.bpm.toString(),
            key.toString(),
            mode,
            AccentStripper.removeAccents(item.name),
            item.authorName?.let { AccentStripper.removeAccents(it) } ?: ""
        ))
    }

    override fun getById(id: ServerId): Song {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            // Unlike the other lookups this uses the writable database, and the finally block
            // closes both the cursor and that database handle.
            db = writableDatabase
            cursor = db
                .rawQuery(
                    """
                ${Constants.BASIC_SONG_AUTHOR_JOIN}
                where ${Constants.SONG_TABLE_NAME}.${Constants.SONG_ID} = ? AND
                ${Constants.SONG_TABLE_NAME}.${Constants.SONG_SOURCE_TYPE} = ? AND
                ${Constants.SONG_TABLE_NAME}.${Constants.OWNER_ID} = ?
            """.trimIndent(),
                    arrayOf(id.id, id.source.stringName, id.ownerId.toString())
                )

            // No matching row is an error, not a null result.
            if (cursor == null || cursor.count == 0) {
                throw IllegalArgumentException(
                    "Song not found for id: ${id.id} - ${id.source.stringName} - ${id.ownerId}"
                )
            }
            // If several rows matched, only the first is mapped.
            cursor.moveToFirst()
            return SongDbMapper.mapSong(cursor)
        } finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }
    }

    /**
     * Deletes only the row whose id, source and owner all match, then runs the playlist link
     * cleanup.
     */
    override fun delete(item: ServerId) = with(Constants) {
        writableDatabase.delete(
            SONG_TABLE_NAME,
            """
                $SONG_ID =? AND
                $SONG_SOURCE_TYPE =? AND
                $OWNER_ID = ?
                """.trimIndent(),
            arrayOf(item.id, item.source.stringName, item.ownerId.toString())
        )
        removeFromPlaylists(item)
    }

    private fun removeFromPlaylists(id: ServerId) {
        // The given id is not passed on; the playlist service's general cleanupPlaylistToSong is
        // called instead.
        DbServiceFactory.instance.playlistService.cleanupPlaylistToSong()
    }

    override fun exists(item: ServerId): Boolean {
        val cursor = readableDatabase.rawQuery("""
                        select ${Constants.SONG_SELECT_COLUMNS_SHORT} from ${Constants.SONG_TABLE_NAME}
                        where
                        ${Constants.SONG_TABLE_NAME}.${Constants.SONG_ID} =? AND
                        ${Constants.SONG_TABLE_NAME}.${Constants.OWNER_ID} =? AND
                        ${Constants.SONG_TABLE_NAME}.${Constants.SONG_SOURCE_TYPE} = ?""", arrayOf(
            item.id,
                item.ownerId.toString(),
            item.source.stringName
        ))
        // True only when a cursor came back with at least one row; use closes the cursor either
        // way.
        return cursor?.use { it.count != 0 } == true
    }

    fun allOwnerIds(): List<String> = with(Constants) {
        val cursor = writableDatabase.rawQuery(
            """
                select distinct $OWNER_ID from $SONG_TABLE_NAME
            """.trimIndent(),
            emptyArray()
        )
        cursor.moveToFirst()
        // Each distinct owner id is read back as a string.
        return cursor.map {
            cursor.getString(cursor.getColumnIndex(OWNER_ID))
        }
    }

    /**
     * Picks a uniformly random row of the full song-ordered list and reports its position with it.
     * Returns null when the list is empty.
     */
    fun randomSong(): SongContextSettings? {
        val cur = getAllSongs(Order.SONG)
        val count = cur.count
        if (count < 1) {
            DbUtil.closeQuietly(cur)
            return null
        }
        // retry until a random position can be reached
        while (!cur.moveToPosition(Random.nextInt(count))) {
        }
        val position = cur.position
        val song = SongDbMapper.mapSong(cur)
        DbUtil.closeQuietly(cur)

        // The position is the zero-based index in Order.SONG order, so the random song can be
        // placed within that list.
        return SongContextSettings.randomInMySongs(song, position)
    }

    /**
     * Returns the row just before the song in the chosen order, or null when the song is first or
     * not present. A non-null query limits rows to an exact author name match, not a LIKE.
     */
    @Synchronized
    fun getPrevious(song: Song, query: String? = null, order: Order = Order.AUTHOR): Song? {
        val sql = positionSql(query, order)
        readableDatabase.rawQuery(
            sql,
            if (query == null) emptyArray() else arrayOf(query)
        )?.use { cur ->
            if (cur.count != 0) {
                cur.moveToFirst()
                for (i in 0 until cur.count) {
                    if (isSong(cur, song)) {
                        // After the match the cursor steps back one row; if that fails the song
                        // was the first row.
                        return if (cur.moveToPrevious()) {
                            SongDbMapper.mapSong(cur)
                        } else {
                            null
                        }
                    }
                    cur.moveToNext()
                }
            }
        }

        return null
    }

    @Synchronized
    fun getPosition(song: ServerId, query: String?, order: Order): Int? {
        val sql = positionSql(query, order)
        readableDatabase.rawQuery(
            sql,
            if (query == null) emptyArray() else arrayOf(query)
        )?.use { cur ->
            if (cur.count != 0) {
                cur.moveToFirst()
                for (i in 0 until cur.count) {
                    if (isSong(cur, song)) {
                        return i
                    }
                    cur.moveToNext()
                }
            }
        }

        return null
    }


    @Synchronized
    fun getNext(song: Song, query: String? = null, order: Order): Song? {
        val sql = positionSql(query, order)
        readableDatabase.rawQuery(sql, if (query == null) emptyArray() else arrayOf(query)).use { cur ->
            if (cur.count != 0) {
                cur.moveToFirst()
                for (i in 0 until cur.count) {
                    if (isSong(cur, song)) {
                        return if (cur.moveToNext()) {
                            SongDbMapper.mapSong(cur)
                        } else {
                            null
                        }
                    }
                    cur.moveToNext()
                }
            }
        }

        return null
    }

    /**
     * Adds the author placeholder only when query is not null; callers bind the query as the sole
     * argument in exactly that case, keeping placeholder and argument counts equal.
     */
    fun positionSql(query: String?, order: Order): String {
        return """
            ${Constants.BASIC_SONG_AUTHOR_JOIN}
            ${if (query == null) " "
            else " where ${Constants.SONG_TABLE_NAME}.${Constants.SONG_AUTHOR_NAME} = ? "}
            ${order.sql}
            ${Constants.LIMIT}
        """.trimIndent()
    }

    /**
     * Groups rows by id and source; a group with more than one non-null owner id means the same
     * song is stored for several owners.
     */
    private fun findDuplicatesCursor(): Cursor {
        with(Constants) {
            return readableDatabase.rawQuery("""
select $SONG_NAME as $SONG_NAME_SELECT, $SONG_SOURCE_TYPE from $SONG_TABLE_NAME
group by $SONG_ID, $SONG_SOURCE_TYPE
having count($OWNER_ID) > 1
        """.trimIndent(), emptyArray())
        }
    }

    /**
     * Groups also by text, so only copies whose text is identical form a group with more than one
     * row.
     */
    private fun findDuplicatesTextCursor(): Cursor {
        with(Constants) {
            return readableDatabase.rawQuery("""
select $SONG_ID as $SONG_ID_SELECT, $SONG_NAME as $SONG_NAME_SELECT, $SONG_SOURCE_TYPE from $SONG_TABLE_NAME
group by $SONG_ID, $SONG_SOURCE_TYPE, $SONG_TEXT
having count(*) > 1
        """.trimIndent(), emptyArray())
        }
    }

    fun findDuplicates(): List<String> {
        findDuplicatesCursor().use { c ->
            return c.map {
                it.getString(it.getColumnIndex(Constants.SONG_NAME_SELECT))
            }
        }
    }

    /**
     * For each group of identical copies, deletes the default owner's row with that id and source.
     * If no default-owner row exists, the delete removes nothing and the other copies stay.
     */
    fun removeIdenticalDuplicates() {
        findDuplicatesTextCursor().map { cursor ->
            val id = cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_ID_SELECT))
            val sourceType = KnownSourceType.get(cursor.getString(cursor.getColumnIndexOrThrow(Constants.SONG_SOURCE_TYPE)))
            val ownerId = Owner.DEFAULT_OWNER_ID
            writableDatabase.delete(Constants.SONG_TABLE_NAME,
                """
                ${Constants.SONG_ID} =? AND
                ${Constants.SONG_SOURCE_TYPE} =? AND
                ${Constants.OWNER_ID} = ?
                """.trimIndent(),
                arrayOf(id, sourceType.stringName, ownerId.toString())
            )
        }
    }

    @Synchronized
    fun searchForSearchView(query: String, order: Order, limit: Int = Constants.RESULT_LIMIT, textOnly: Boolean = false): Cursor {
        // With textOnly set, the song text is searched as well, which widens the result, and a
        // fifth argument is bound for the extra placeholder.
        val selectTextCondition = if (textOnly) {
            "OR (${Constants.SONG_TABLE_NAME}.${Constants.SONG_TEXT} LIKE ?)"
        } else ""

        // The left join keeps songs without playlists, and grouping by id, source and owner
        // collapses the join back to one row per song, with playlist_count counting its playlist
        // links.
        return readableDatabase.rawQuery(
            """
                select ${Constants.SONG_SELECT_COLUMNS}, ${Constants.GLOBAL_ID}, count(playlist_to_song.playlist_id) as playlist_count
                from ${Constants.SONG_TABLE_NAME}
                left join playlist_to_song on
                song.id = playlist_to_song.song_id and
                playlist_to_song.source = song.source
                where
                (
                    (${Constants.SONG_TABLE_NAME}.${Constants.SONG_AUTHOR_NAME} LIKE ?) OR
                    (${Constants.SONG_TABLE_NAME}.${Constants.SONG_NAME} LIKE ?) OR
                    (${Constants.SONG_TABLE_NAME}.${Constants.SONG_AUTHOR_NAME_STRIPPED} LIKE ?) OR
                    (${Constants.SONG_TABLE_NAME}.${Constants.SONG_NAME_STRIPPED} LIKE ?)
                    $selectTextCondition
                )
                
                group by song.id, song.source, song.${Constants.OWNER_ID}
                ${order.sql}
                LIMIT $limit
            """.trimIndent(),
            if (textOnly) arrayOf("%$query%", "%$query%", "%$query%", "%$query%", "%$query%")
            else arrayOf("%$query%", "%$query%", "%$query%", "%$query%")
        )
    }

    /**
     * Matches only the song name, with no LIMIT, and passes the cursor to SongDbMapper.mapSongs.
     */
    fun searchSongs(query: String, order: Order): List<Song> = with(Constants) {
        val work = StringBuilder()
        work.append(
            BASIC_SONG_AUTHOR_JOIN
        )
        work.append(" where ")
        work.append(" ( ")
        work.append(SONG_TABLE_NAME)
        work.append(".")
        work.append(SONG_NAME)
        work.append(" LIKE ?) ")
        work.append(order.sql)

        val sql = work.toString()
        val cursor = readableDatabase
            .rawQuery(sql, arrayOf("%$query%"))

        return SongDbMapper.mapSongs(cursor)
    }

    @Synchronized
    fun getAllSongs(order: Order): Cursor = with(Constants) {
        val rawQuery = """
            $BASIC_SONG_AUTHOR_JOIN_PLAYLIST_COUNT
            ${order.sql}
            $LIMIT
        """.trimIndent()

        return readableDatabase.rawQuery(rawQuery, emptyArray())
    }

    @Synchronized
    fun getSongsNotInPlaylist(playlist: PlaylistContainer<out IListSong>, order: Order): Cursor = with(Constants) {
        return readableDatabase.rawQuery(
            """
            select ${order.songSelectColumns} , $GLOBAL_ID ,$PLAYLIST_TO_SONG_TABLE_NAME.$PLAYLIST_TO_SONG_PLAYLIST_ID as $PLAYLIST_ID_SELECT, 0 as CHECKED
            from $SONG_TABLE_NAME
            left join $PLAYLIST_TO_SONG_TABLE_NAME on
            $PLAYLIST_TO_SONG_TABLE_NAME.$PLAYLIST_TO_SONG_SONG_ID = $SONG_TABLE_NAME.$SONG_ID AND
            $PLAYLIST_TO_SONG_TABLE_NAME.$OWNER_ID = $SONG_TABLE_NAME.$OWNER_ID AND
            $PLAYLIST_TO_SONG_TABLE_NAME.$PLAYLIST_TO_SONG_PLAYLIST_ID = ? AND
            $PLAYLIST_TO_SONG_TABLE_NAME.$OWNER_ID = ?
            where $PLAYLIST_ID_SELECT is null AND
            $SONG_TABLE_NAME.$OWNER_ID = ?
            ${order.sql}
            $LIMIT
            """.trimIndent(),
            arrayOf(playlist.id, playlist.ownerId.toString(), playlist.ownerId.toString())
        )
    }

    /**
     * Counts rows of getAllSongs, so the count is capped by Constants.LIMIT.
     */
    fun getSongCount(): Int = getAllSongs(Order.SONG).use { it.count }

    /**
     * Only songs whose author name is strictly smaller than this song's author are considered,
     * ordered descending with LIMIT 1, so with authors A, B and C and a song by C it returns the
     * last-named song of B. Songs by the same author are skipped.
     */
    fun getNewPrevious(song: Song, query: String? = null, order: Order = Order.AUTHOR): Song? {
        val sql = """
            ${Constants.BASIC_SONG_AUTHOR_JOIN}
            where ${Constants.SONG_AUTHOR_NAME} < (
                ?
             )
             order by ${Constants.SONG_TABLE_NAME}.${Constants.SONG_AUTHOR_NAME}${Constants.COLLATE} DESC, ${Constants.SONG_TABLE_NAME}.${Constants.SONG_NAME}${Constants.COLLATE} DESC LIMIT 1
        """.trimIndent().run {
            if (query != null) this + """
                AND ${Constants.SONG_TABLE_NAME}.${Constants.AUTHOR_NAME} = ?
            """.trimIndent()
            else this
        }

        val cur = readableDatabase
            .rawQuery(
                sql,
                arrayOf(song.authorName)
            )

        // An empty result gives null; with at most one row, moveToLast lands on that row.
        return if (cur == null || cur.count == 0) null else {
            cur.moveToLast()
            SongDbMapper.mapSong(cur)
        }
    }

    /**
     * These three maintenance calls only hand the readable or writable database to SongDbHandler,
     * where the checks and changes are done.
     */
    fun isBroken2627(): Boolean {
        return SongDbHandler.isBroken2627(readableDatabase)
    }

    fun fix2627() {
        SongDbHandler.fix2627(writableDatabase)
    }

    fun fixStripped() {
        SongDbHandler.fillUnaccented(writableDatabase)
    }

}
