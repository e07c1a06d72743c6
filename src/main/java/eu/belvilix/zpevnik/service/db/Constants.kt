/*
 * Defines the SQLite table and column names used for songs, authors, playlists, owners and
 * per-song settings, along with SQL fragments built from those names. The fragments are assembled
 * from the name constants when the object initializes, so renaming a column here changes every
 * select, join, order clause and column definition built from it. Most fragments begin and end
 * with a space, so they can be joined by plain concatenation into a full query. The
 * column-definition arrays are turned into one comma-separated text by join.
 */
package eu.belvilix.zpevnik.service.db

import java.util.Locale

object Constants {

    val AUTHOR_SETTINGS_NAME = "author"
    val SONG_SETTINGS_NAME = "song"
    val UPDATED_AT_SETTINGS_NAME = "updated_at"
    val CREATED_AT_SETTINGS_NAME = "created_at"

    /**
     * This value is read from AbstractDbHandler during initialization and is appended directly
     * after column names in ORDER_AUTHOR and ORDER_SONG.
     */
    val COLLATE = AbstractDbHandler.COLLATE
    val LOCALE = Locale("cs", "cz")
    val PLAYLIST_TO_SONG_TABLE_NAME = "playlist_to_song"
    val PLAYLIST_TO_SONG_PLAYLIST_ID = "playlist_id"
    val PLAYLIST_TO_SONG_SONG_ID = "song_id"
    val PLAYLIST_TO_SONG_SONG_SOURCE_TYPE = "source"
    val PLAYLIST_TO_SONG_ORDER = "order2"
    val PLAYLIST_TO_SONG_ORIGINAL_PAGE = "page"
    val PLAYLIST_TO_SONG_COMMENT = "comment"

    val PLAYLIST_TABLE_NAME = "playlist"
    val PLAYLIST_TABLE_NAME_BACKUP = PLAYLIST_TABLE_NAME + "_backup"
    val PLAYLIST_ID = "id"
    /**
     * The playlist, song and author tables all name their key "id" and their title "nazev", so
     * these uppercase aliases keep them apart once the tables share one result.
     */
    val PLAYLIST_ID_SELECT = "PLAYLIST_ID"
    val PLAYLIST_NAME = "nazev"
    val PLAYLIST_NAME_SELECT = "PLAYLIST_NAME"
    val OWNER_TABLE_NAME = "owner"
    val OWNER_TABLE_ID = "id"
    val OWNER_EMAIL = "email"
    val OWNER_FIRST_NAME = "first_name"
    val OWNER_LAST_NAME = "last_name"
    val SONG_TABLE_NAME = "song"
    val SONG_TABLE_NAME_BACKUP = SONG_TABLE_NAME + "_backup"
    val SONG_PLAYLIST_COUNT = "playlist_count"

    val SONG_ID = "id"
    val SONG_ID_SELECT = "SONG_ID"
    val SONG_NAME = "nazev"
    val SONG_NAME_STRIPPED = "nazev_stripped"
    val SONG_NAME_SELECT = "SONG_NAME"
    val SONG_TEXT = "obsah"
    val SONG_TYPE = "typ"
    val YOUTUBE = "youtube"
    val LENGTH = "length"
    val BPM = "bpm"
    val KEY = "key"
    val MOD = "mod"
    val SONG_STEP = "stp"
    val SONG_SOURCE_TYPE = "source"
    val SONG_AUTHOR_NAME = "author_name"
    val SONG_AUTHOR_NAME_STRIPPED = "author_name_stripped"

    val OWNER_ID = "owner_id"
    val CREATED_AT = "created_at"
    val UPDATED_AT = "updated_at"
    val SERVER_ID = "server_id"

    val SONG_COUNT = "SONG_COUNT"
    val AUTHOR_COUNT = "AUTHOR_COUNT"
    val AUTHOR_TABLE_NAME = "author"
    val AUTHOR_ID = "id"
    val AUTHOR_ID_SELECT = "AUTHOR_ID"
    val AUTHOR_NAME = "nazev"
    val AUTHOR_NAME_SELECT = "AUTHOR_NAME"
    val AUTHOR_FK = "author_id"
    val AUTHOR_SOURCE_TYPE = "source"

    val SONG_SETTINGS_TABLE_NAME = "song_settings"
    val SONG_SETTINGS_DEVICE_ID = "device_id"
    val SONG_SETTINGS_SONG_FK = "song_id"
    val SONG_SETTINGS_AUTOSCROLL_SPEED = "autoscroll_speed"
    val SONG_SETTINGS_FONT = "font"
    val SONG_SETTINGS_FONT_SIZE = "font_size"

    /**
     * Adds the separator before every token except the first, so join(",", ["a", "b", "c"]) gives
     * "a,b,c", a single token comes back unchanged, and an empty array gives an empty string.
     */
    fun join(separator: CharSequence, tokens: Array<out String>): String {
        val b = StringBuilder()
        var appendSeparator = false
        tokens.forEach { token ->
            when (appendSeparator) {
                true -> b.append(separator)
                else -> appendSeparator = true
            }
            b.append(token)
        }
        return b.toString()
    }

    val CHECKED = "CHECKED"

    val RESULT_LIMIT = 10000

    /**
     * This resolves to " limit 10000 ". The spaces on both sides let it follow any clause
     * directly.
     */
    val LIMIT = " limit " + RESULT_LIMIT + ' '
    val RANDOM_ORDER = " ORDER BY RANDOM() "

    /**
     * Builds an _id value from the song id, author id and source, for example "S:5A:3T:1". Because
     * SQL's || yields NULL when any part is NULL, a song with no author_id gets a NULL _id.
     */
    var GLOBAL_ID = " ('S:' ||" + SONG_TABLE_NAME + '.' + SONG_ID + "|| 'A:' ||" + SONG_TABLE_NAME + '.' + AUTHOR_FK + " || 'T:' || " + SONG_TABLE_NAME + '.' + SONG_SOURCE_TYPE + ") as _id "
    /**
     * For author "X" and song "Y", this gives full_name "X - Y". The SONG_FIRST variant gives "Y -
     * X". SONG_SELECT_COLUMNS and SONG_SELECT_COLUMNS_SONG_FIRST each append one of these to the
     * short column list.
     */
    val FULL_NAME_AUTHOR_FIRST = SONG_TABLE_NAME + '.' + SONG_AUTHOR_NAME + " || ' - ' || " + SONG_TABLE_NAME + '.' + SONG_NAME + " as full_name"
    val FULL_NAME_SONG_FIRST = SONG_TABLE_NAME + '.' + SONG_NAME + " || ' - ' || " + SONG_TABLE_NAME + '.' + SONG_AUTHOR_NAME + " as full_name"

    val PLAYLIST_SELECT_COLUMNS = """
         $PLAYLIST_TABLE_NAME.$PLAYLIST_ID as $PLAYLIST_ID_SELECT,
         $PLAYLIST_TABLE_NAME.$PLAYLIST_NAME as $PLAYLIST_NAME_SELECT,
         $PLAYLIST_TABLE_NAME.owner_id,
         $PLAYLIST_TABLE_NAME.created_at,
         $PLAYLIST_TABLE_NAME.updated_at,
         $PLAYLIST_TABLE_NAME.server_id
         """
    val SONG_SELECT_COLUMNS_SHORT = """
        $SONG_TABLE_NAME.$SONG_ID AS $SONG_ID_SELECT,
        $SONG_TABLE_NAME.$SONG_NAME AS $SONG_NAME_SELECT,
        $SONG_TABLE_NAME.$SONG_TEXT,
        $SONG_TABLE_NAME.$SONG_TYPE,
        $SONG_TABLE_NAME.$SONG_STEP,
        $SONG_TABLE_NAME.$SONG_SOURCE_TYPE,
        $SONG_TABLE_NAME.$SONG_AUTHOR_NAME as $AUTHOR_NAME_SELECT,
        $SONG_TABLE_NAME.$AUTHOR_FK as $AUTHOR_ID_SELECT,
        $SONG_TABLE_NAME.$OWNER_ID,
        $SONG_TABLE_NAME.$CREATED_AT,
        $SONG_TABLE_NAME.$UPDATED_AT,
        $SONG_TABLE_NAME.$SERVER_ID,
        $SONG_TABLE_NAME.$YOUTUBE,
        $SONG_TABLE_NAME.$BPM,
        $SONG_TABLE_NAME.$LENGTH,
        $SONG_TABLE_NAME.$KEY,
        $SONG_TABLE_NAME.$MOD
        """
    val SONG_SELECT_COLUMNS = SONG_SELECT_COLUMNS_SHORT + ", " + FULL_NAME_AUTHOR_FIRST
    val SONG_SELECT_COLUMNS_SONG_FIRST = SONG_SELECT_COLUMNS_SHORT + ", " + FULL_NAME_SONG_FIRST

    /**
     * Sorts by author name and then by song name, applying COLLATE to each. ORDER_SONG reverses
     * the two keys.
     */
    val ORDER_AUTHOR = " order by " + SONG_TABLE_NAME + '.' + SONG_AUTHOR_NAME + COLLATE + " , " + SONG_TABLE_NAME + '.'.toString() + SONG_NAME + COLLATE + " "
    val ORDER_SONG = " order by " + SONG_TABLE_NAME + '.' + SONG_NAME + COLLATE + "," + SONG_TABLE_NAME + '.'.toString() + SONG_AUTHOR_NAME + COLLATE + " "
    val ORDER_UPDATED_AT = " order by " + SONG_TABLE_NAME + '.' + UPDATED_AT + " "
    val ORDER_CREATED_AT = " order by " + SONG_TABLE_NAME + '.' + CREATED_AT + " "
    val BASIC_SONG_AUTHOR_JOIN = " select " + SONG_SELECT_COLUMNS + ", " + GLOBAL_ID + " from " + SONG_TABLE_NAME + " "
    /**
     * The left join keeps songs that appear in no playlist. Counting playlist_id counts only the
     * rows that matched, so those songs get playlist_count 0. The source comparison stops a song
     * from being counted against playlist rows that share its id but come from a different source.
     */
    val BASIC_SONG_AUTHOR_JOIN_PLAYLIST_COUNT = """
        select $SONG_SELECT_COLUMNS, $GLOBAL_ID, count($PLAYLIST_TO_SONG_TABLE_NAME.$PLAYLIST_TO_SONG_PLAYLIST_ID) as $SONG_PLAYLIST_COUNT
        from $SONG_TABLE_NAME
        left join $PLAYLIST_TO_SONG_TABLE_NAME on
        $SONG_TABLE_NAME.$SONG_ID = $PLAYLIST_TO_SONG_TABLE_NAME.$PLAYLIST_TO_SONG_SONG_ID and
        $PLAYLIST_TO_SONG_TABLE_NAME.$PLAYLIST_TO_SONG_SONG_SOURCE_TYPE = $SONG_TABLE_NAME.$SONG_SOURCE_TYPE
        group by $SONG_TABLE_NAME.$SONG_ID, $SONG_TABLE_NAME.$SONG_SOURCE_TYPE, $SONG_TABLE_NAME.$OWNER_ID
        """

    val UPDATED_AT_FIELD = " $UPDATED_AT DATETIME "
    /**
     * These are "name TYPE" column-definition fragments. NEW_FIELS_SONG_PLAYLIST joins them with
     * commas into " owner_id INTEGER , created_at DATETIME , updated_at DATETIME , server_id
     * INTEGER ".
     */
    val NEW_FIELS_SONG_PLAYLIST_ARRAY = arrayOf(
            " $OWNER_ID INTEGER ",
            " $CREATED_AT DATETIME ",
            UPDATED_AT_FIELD,
            " $SERVER_ID INTEGER ")
    val YOUTUBE_FIELD = arrayOf(
            " $YOUTUBE TEXT ")
    val SONG_NEWFIELDS = arrayOf(
            " $LENGTH INTEGER ",
            " $MOD INTEGER ",
            " $KEY INTEGER ",
            " $BPM REAL ")
    val NEW_FIELS_SONG_PLAYLIST = join(",", NEW_FIELS_SONG_PLAYLIST_ARRAY)
}
