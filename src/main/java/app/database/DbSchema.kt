/*
 * Holds the database's table and column names and ready SQL fragments as strings, which queries
 * elsewhere splice in. The private fragments build on each other: the short song column list grows
 * into two full lists that differ only in the order of author and title in full_name, and those
 * feed the select prefixes. An edit here changes the SQL of every reader at once, so it must keep
 * the aliases that cursor readers look up, such as SONG_ID, AUTHOR_NAME and full_name.
 */
package app.database

import java.util.Locale

/**
 * Table, column and SQL names of the song database (version 27), as in service/db/Constants.
 * The files of this package read it under names of their own: SongDatabase and the DAOs of
 * authors and owners as properties, the other DAOs as functions, the mappers and SortOrder in
 * upper case. A property and a function of one name may therefore hold different values.
 */
object DbSchema {
    /**
     * A Locale rather than a string; Locale upper-cases the region, so "cz" is stored as "CZ".
     */
    val LOCALE = Locale("cs", "cz")
    /**
     * Spaces on both sides let it follow a column name directly: "song.nazev" + COLLATE gives
     * "song.nazev COLLATE LOCALIZED ", using the LOCALIZED collation that Android's SQLite
     * registers.
     */
    private const val COLLATE = " COLLATE LOCALIZED "
    /**
     * Caps a result at 10000 rows. The padding spaces let it follow any clause.
     */
    private const val LIMIT = " limit 10000 "
    private const val SONG = "song"
    private const val PLTS = "playlist_to_song"
    private const val PLAYLIST = "playlist"

    /**
     * Builds a text _id, the column name Android cursor adapters expect, from id, author id and
     * source: id 5, author 3 and source 1 give 'S:5A:3T:1'. In SQLite, a NULL in any part makes
     * the whole _id NULL.
     */
    private const val GLOBAL_ID = " ('S:' ||song.id|| 'A:' ||song.author_id || 'T:' || song.source) as _id "
    /**
     * Aliases id, nazev, author_name and author_id to the upper-case names that Constants holds;
     * the other columns keep their own names. The line breaks inside the string are harmless in
     * SQL.
     */
    private const val SONG_SELECT_COLUMNS_SHORT = """
        song.id AS SONG_ID, song.nazev AS SONG_NAME, song.obsah, song.typ, song.stp, song.source,
        song.author_name as AUTHOR_NAME, song.author_id as AUTHOR_ID, song.owner_id, song.created_at,
        song.updated_at, song.server_id, song.youtube, song.bpm, song.length, song.key, song.mod
        """
    /**
     * full_name is author first: author "X" and title "Y" give "X - Y". A NULL author or title
     * makes full_name NULL.
     */
    private const val SONG_SELECT_COLUMNS = "$SONG_SELECT_COLUMNS_SHORT, song.author_name || ' - ' || song.nazev as full_name"
    private const val SONG_SELECT_COLUMNS_SONG_FIRST = "$SONG_SELECT_COLUMNS_SHORT, song.nazev || ' - ' || song.author_name as full_name"
    /**
     * Aliases id and nazev to PLAYLIST_ID and PLAYLIST_NAME, the names PlaylistCursorMapper reads.
     */
    private const val PLAYLIST_SELECT_COLUMNS = """
        playlist.id as PLAYLIST_ID, playlist.nazev as PLAYLIST_NAME, playlist.owner_id,
        playlist.created_at, playlist.updated_at, playlist.server_id
        """
    /**
     * Has no where, order or limit; callers append these.
     */
    private const val BASIC_SONG_AUTHOR_JOIN = " select $SONG_SELECT_COLUMNS, $GLOBAL_ID from song "
    /**
     * The left join keeps songs that are in no playlist, with a count of 0, because count skips
     * NULLs. A link counts only when both song_id and source match. The query already ends in
     * GROUP BY, so anything appended must be valid after it, such as HAVING, ORDER BY or LIMIT.
     */
    private const val BASIC_SONG_AUTHOR_JOIN_PLAYLIST_COUNT = """
        select $SONG_SELECT_COLUMNS, $GLOBAL_ID, count(playlist_to_song.playlist_id) as playlist_count
        from song
        left join playlist_to_song on
        song.id = playlist_to_song.song_id and playlist_to_song.source = song.source
        group by song.id, song.source, song.owner_id
        """
    /**
     * Holds column definitions with SQL types, not bare names. They are shared as songsColumnsV19
     * and joined into ownerIdColumnDef.
     */
    private val NEW_FIELDS = arrayOf(" owner_id INTEGER ", " created_at DATETIME ", " updated_at DATETIME ", " server_id INTEGER ")

    // SongDatabase: the song table (in column order), the playlist table, the playlist_to_song
    // table, song settings and owners.
    val authorsTable = "author"
    val authorKey = "id"
    val authorName = "nazev"
    val authorSource = "source"
    val songsTable = SONG
    val songsBackupTable = "song_backup"
    val songId = "id"
    val songTitle = "nazev"
    val songSourceType = "source"
    val songText = "obsah"
    val songAuthorName = "author_name"
    val songType = "typ"
    val songStp = "stp"
    val songAuthorId = "author_id"
    /**
     * Computed once when the object is initialized: " owner_id INTEGER , created_at DATETIME ,
     * updated_at DATETIME , server_id INTEGER ".
     */
    val ownerIdColumnDef = NEW_FIELDS.joinToString(",")
    val songYoutube = "youtube"
    val songLength = "length"
    val songMode = "mod"
    val songKey = "key"
    val songBpm = "bpm"
    val songTitleStripped = "nazev_stripped"
    val songAuthorNameStripped = "author_name_stripped"
    val songsColumnsV19 = NEW_FIELDS
    val songsColumnsV21 = arrayOf(" youtube TEXT ")
    /**
     * Like songsColumnsV19 and songsColumnsV21, holds one "name TYPE" definition per element.
     */
    val songsColumnsV25 = arrayOf(" length INTEGER ", " mod INTEGER ", " key INTEGER ", " bpm REAL ")
    val playlistsTable = PLAYLIST
    val playlistsBackupTable = "playlist_backup"
    val playlistNameColumn = "nazev"
    val playlistSongsTable = PLTS
    val pltsPlaylistId = "playlist_id"
    val pltsSongId = "song_id"
    val pltsSource = "source"
    val pltsPage = "page"
    val pltsOrder = "order2"
    val pltsComment = "comment"
    val songSettingsTable = "song_settings"
    val songSettingsSongId = "song_id"
    val songSettingsDeviceId = "device_id"
    val songSettingsFont = "font"
    val songSettingsFontSize = "font_size"
    val songSettingsAutoscrollSpeed = "autoscroll_speed"
    val ownersTable = "owner"
    val ownerId = "id"
    val ownerIdColumn = "owner_id"

    // AuthorDao and OwnerDao: authors are the author names of the song table.
    val authorTable = SONG
    val authorNameColumn = "author_name"
    val authorAccentColumn = "author_name_stripped"
    val nameAlias = "AUTHOR_NAME"
    val countAlias = "AUTHOR_COUNT"
    val limitClause = LIMIT
    val authorSelectList = SONG_SELECT_COLUMNS
    val ownerTable = "owner"
    val ownerEmailColumn = "email"
    val ownerFirstNameColumn = "first_name"
    val ownerLastNameColumn = "last_name"
    val songOwnerColumn = "owner_id"

    // SongDao, PlaylistDao and SongSettingsDao
    fun songTable() = SONG
    fun idColumn() = "id"
    fun nameColumn() = "nazev"
    fun textColumn() = "obsah"
    fun typeColumn() = "typ"
    fun stepColumn() = "stp"
    fun sourceColumn() = "source"
    fun authorIdColumn() = "author_id"
    fun authorNameColumn() = "author_name"
    fun ownerIdColumn() = "owner_id"
    fun createdAtColumn() = "created_at"
    fun updatedAtColumn() = "updated_at"
    fun serverIdColumn() = "server_id"
    fun youtubeColumn() = "youtube"
    fun lengthColumn() = "length"
    fun bpmColumn() = "bpm"
    fun keyColumn() = "key"
    fun modeColumn() = "mod"
    fun nameNormalizedColumn() = "nazev_stripped"
    fun authorNameNormalizedColumn() = "author_name_stripped"
    /**
     * The plain song select. selectAllSql adds playlist_count and is already grouped.
     */
    fun selectSongSql() = BASIC_SONG_AUTHOR_JOIN
    fun selectAllSql() = BASIC_SONG_AUTHOR_JOIN_PLAYLIST_COUNT
    fun existsColumns() = SONG_SELECT_COLUMNS_SHORT
    fun songColumns() = SONG_SELECT_COLUMNS
    fun songSelectColumns() = SONG_SELECT_COLUMNS
    /**
     * Returns the _id expression, not a list of columns.
     */
    fun sourceColumns() = GLOBAL_ID
    fun trailingSql() = LIMIT
    fun trailingClause() = LIMIT
    /**
     * Kept apart from the literal in LIMIT; changing one leaves the other at 10000.
     */
    fun defaultLimit() = 10000
    fun songIdAliasColumn() = "SONG_ID"
    fun songIdAlias() = "SONG_ID"
    fun playlistToSongTable() = PLTS
    fun playlistSongTable() = PLTS
    fun playlistSongIdColumn() = "song_id"
    fun playlistSongSongIdColumn() = "song_id"
    fun playlistSongPlaylistIdColumn() = "playlist_id"
    fun playlistSongSourceColumn() = "source"
    fun joinedPlaylistIdAlias() = "PLAYLIST_ID"
    fun playlistTable() = PLAYLIST
    fun playlistIdColumn() = "id"
    fun songIdColumn() = "id"
    fun songSourceColumn() = "source"
    fun orderColumn() = "order2"
    fun pageColumn() = "page"
    fun commentColumn() = "comment"
    fun playlistSelectColumns() = PLAYLIST_SELECT_COLUMNS
    /**
     * Differs from the countAlias property ("AUTHOR_COUNT"); a DAO that calls the function gets
     * "SONG_COUNT".
     */
    fun countAlias() = "SONG_COUNT"
    fun inPlaylistAlias() = "CHECKED"
    fun collateClause() = COLLATE
    fun settingsTable() = "song_settings"
    fun deviceIdColumn() = "device_id"
    fun autoscrollSpeedColumn() = "autoscroll_speed"
    fun fontColumn() = "font"
    fun fontSizeColumn() = "font_size"
    /**
     * Equals SORT_BY_AUTHOR, so author order is the default.
     */
    fun defaultSortOrder() = "author"
    fun getDefaultSortName() = "author"

    // SortOrder: (column, order by clause, stored setting name, select list) of each order
    const val AUTHOR_ID = "author_name"
    /**
     * Sorts by author and breaks ties by title, each under the localized collation.
     */
    const val AUTHOR_NAME = " order by song.author_name$COLLATE, song.nazev$COLLATE "
    const val SORT_BY_AUTHOR = "author"
    /**
     * Pairs author order with the author-first full_name.
     */
    const val AUTHOR_TABLE_SOURCE_TYPE = SONG_SELECT_COLUMNS
    const val SONG_ID = "nazev"
    const val SONG_NAME = " order by song.nazev$COLLATE, song.author_name$COLLATE "
    const val SORT_BY_SONG = "song"
    /**
     * Pairs title order with the title-first full_name ("title - author").
     */
    const val SONG_TABLE_SOURCE_TYPE = SONG_SELECT_COLUMNS_SONG_FIRST
    /**
     * Random order comes with a clause alone; no column, setting name or select list is given for
     * it.
     */
    const val RANDOM_NAME = " ORDER BY RANDOM() "
    const val UPDATED_AT = "updated_at"
    /**
     * The date orders have no collation and sort ascending, oldest first; rows with equal
     * timestamps come in no fixed order.
     */
    const val UPDATED_AT_NAME = " order by song.updated_at "
    const val SORT_BY_UPDATED_AT = "updated_at"
    const val CREATED_AT = "created_at"
    const val CREATED_AT_NAME = " order by song.created_at "
    const val SORT_BY_CREATED_AT = "created_at"

    // Result columns read by PlaylistCursorMapper and the list adapters.
    const val PLAYLIST_ID = "PLAYLIST_ID"
    const val PLAYLIST_NAME = "PLAYLIST_NAME"
    const val PLAYLIST_OWNER_ID = "owner_id"
    const val PLAYLIST_SERVER_ID = "server_id"
    /**
     * Matches countAlias() ("SONG_COUNT"), the alias of the per-playlist song count.
     */
    const val PLAYLIST_SORT_INDEX = "SONG_COUNT"
    /**
     * Upper-case values are aliases from the select lists above; lower-case values are raw column
     * names.
     */
    const val PLAYLIST_TO_SONG_SONG_ID = "SONG_ID"
    const val PLAYLIST_TO_SONG_PLAYLIST_ID = "playlist_id"
    const val PLAYLIST_TO_SONG_SORT_INDEX = "order2"
    const val PLAYLIST_TO_SONG_COMMENT = "comment"
    const val PLAYLIST_TO_SONG_PAGE = "page"
    const val SONG_SOURCE_TYPE = "source"
    const val SONG_NAME_SELECT = "SONG_NAME"
    const val AUTHOR_NAME_SELECT = "AUTHOR_NAME"
    /**
     * Only selectAllSql produces this column; the rows of selectSongSql lack it.
     */
    const val SONG_ICONS_COLUMN = "playlist_count"
}

/** Result columns read by CursorMapper (song queries alias id, name and author). */
object Constants {
    /**
     * Must stay equal to the aliases in the song select list, or the mapper finds no column.
     */
    const val SONG_ID = "SONG_ID"
    const val SONG_NAME = "SONG_NAME"
    const val SONG_AUTHOR_ID = "AUTHOR_ID"
    const val SONG_AUTHOR_NAME = "AUTHOR_NAME"
    const val SONG_TEXT = "obsah"
    const val SONG_TYPE = "typ"
    const val SONG_STEP = "stp"
    const val SONG_SOURCE_TYPE = "source"
    const val SONG_OWNER_ID = "owner_id"
    const val SONG_SERVER_ID = "server_id"
    const val SONG_CREATED_AT = "created_at"
    const val SONG_UPDATED_AT = "updated_at"
    const val SONG_YOUTUBE = "youtube"
    const val SONG_BPM = "bpm"
    const val SONG_LENGTH = "length"
    const val SONG_KEY = "key"
    const val SONG_MODE = "mod"
    const val OWNER_ID = "id"
    const val OWNER_EMAIL = "email"
    const val OWNER_FIRST_NAME = "first_name"
    const val OWNER_LAST_NAME = "last_name"
    const val SONG_SETTINGS_SONG_ID = "song_id"
    const val SONG_SETTINGS_DEVICE_ID = "device_id"
    const val SONG_SETTINGS_AUTOSCROLL_SPEED = "autoscroll_speed"
    const val SONG_SETTINGS_FONT_SIZE = "font_size"
    const val SONG_SETTINGS_FONT = "font"
}
