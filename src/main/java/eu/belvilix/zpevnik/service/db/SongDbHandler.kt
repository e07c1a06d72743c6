/*
 * Creates and migrates the SQLite schema for songs, authors, per-song display settings, owners and
 * playlists, and also copies the database file and reassigns row ownership. onCreate builds every
 * table from the DDL builders in the companion object. onUpgrade first tries to copy the database
 * file to the export directory. It then either drops and recreates everything for versions below
 * 12, or applies cumulative steps chosen by oldVersion. A primary key is changed by creating a
 * backup table with the new layout, copying the shared columns across, dropping the original and
 * renaming the backup, so the same builders serve both fresh creation and migration. One shared
 * instance is created lazily by getInstance, which also hands it to DbServiceFactory.
 */
package eu.belvilix.zpevnik.service.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.errors.getHandler
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.db.Constants.AUTHOR_FK
import eu.belvilix.zpevnik.service.db.Constants.AUTHOR_ID
import eu.belvilix.zpevnik.service.db.Constants.AUTHOR_NAME
import eu.belvilix.zpevnik.service.db.Constants.AUTHOR_SOURCE_TYPE
import eu.belvilix.zpevnik.service.db.Constants.AUTHOR_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.BPM
import eu.belvilix.zpevnik.service.db.Constants.KEY
import eu.belvilix.zpevnik.service.db.Constants.LENGTH
import eu.belvilix.zpevnik.service.db.Constants.MOD
import eu.belvilix.zpevnik.service.db.Constants.NEW_FIELS_SONG_PLAYLIST
import eu.belvilix.zpevnik.service.db.Constants.NEW_FIELS_SONG_PLAYLIST_ARRAY
import eu.belvilix.zpevnik.service.db.Constants.OWNER_EMAIL
import eu.belvilix.zpevnik.service.db.Constants.OWNER_FIRST_NAME
import eu.belvilix.zpevnik.service.db.Constants.OWNER_ID
import eu.belvilix.zpevnik.service.db.Constants.OWNER_LAST_NAME
import eu.belvilix.zpevnik.service.db.Constants.OWNER_TABLE_ID
import eu.belvilix.zpevnik.service.db.Constants.OWNER_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_ID
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_NAME
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TABLE_NAME_BACKUP
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_COMMENT
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_ORDER
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_ORIGINAL_PAGE
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_PLAYLIST_ID
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_SONG_ID
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_SONG_SOURCE_TYPE
import eu.belvilix.zpevnik.service.db.Constants.PLAYLIST_TO_SONG_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.SONG_AUTHOR_NAME
import eu.belvilix.zpevnik.service.db.Constants.SONG_AUTHOR_NAME_STRIPPED
import eu.belvilix.zpevnik.service.db.Constants.SONG_ID
import eu.belvilix.zpevnik.service.db.Constants.SONG_NAME
import eu.belvilix.zpevnik.service.db.Constants.SONG_NAME_STRIPPED
import eu.belvilix.zpevnik.service.db.Constants.SONG_NEWFIELDS
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_AUTOSCROLL_SPEED
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_DEVICE_ID
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_FONT
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_FONT_SIZE
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_SONG_FK
import eu.belvilix.zpevnik.service.db.Constants.SONG_SETTINGS_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.SONG_SOURCE_TYPE
import eu.belvilix.zpevnik.service.db.Constants.SONG_STEP
import eu.belvilix.zpevnik.service.db.Constants.SONG_TABLE_NAME
import eu.belvilix.zpevnik.service.db.Constants.SONG_TABLE_NAME_BACKUP
import eu.belvilix.zpevnik.service.db.Constants.SONG_TEXT
import eu.belvilix.zpevnik.service.db.Constants.SONG_TYPE
import eu.belvilix.zpevnik.service.db.Constants.YOUTUBE
import eu.belvilix.zpevnik.service.db.Constants.YOUTUBE_FIELD
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.util.DateUtil
import eu.belvilix.zpevnik.util.FileExportImportUtil
import eu.belvilix.zpevnik.util.use
import java.io.File
import java.io.IOException

/**
 * VERSION is passed as the schema version, so opening a database stored under a lower number runs
 * onUpgrade with that number as oldVersion.
 */
class SongDbHandler(context: Context, name: String = SONG_DB_FILE_NAME) : AbstractDbHandler(context, name, null, VERSION) {


    /**
     * Author and song tables come first; the settings and playlist-to-song tables created after
     * them declare foreign keys that name the song and playlist tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // The composite key lets the same author id exist once per source type; joinToString with
        // empty prefix and postfix yields the two column names separated by ", ".
        val createAuthorTableSql = "CREATE TABLE " + AUTHOR_TABLE_NAME + "(" +
                AUTHOR_ID + " TEXT, " +
                AUTHOR_NAME + " TEXT, " +
                AUTHOR_SOURCE_TYPE + " TEXT, " +
                "PRIMARY KEY(" + arrayOf(AUTHOR_ID, AUTHOR_SOURCE_TYPE).joinToString(prefix = "", separator = ", ", postfix = "") + ") " +
                ") "
        val createSongTableSql = songTable(SONG_TABLE_NAME)
        db.execSQL(createAuthorTableSql)
        db.execSQL(createSongTableSql)

        db.execSQL(settingsTable())

        db.execSQL(ownerTable())

        createPlaylistTables(db)


    }

    /**
     * The playlist table is created before the link table whose foreign key points at it.
     */
    private fun createPlaylistTables(db: SQLiteDatabase) {
        db.execSQL(playlistTable())
        db.execSQL(playlistToSongTable())
    }


    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            // The copy is made before any schema change; copyTo with overwrite=false throws if a
            // file of that name already exists, and the catch lets migration go on without a
            // backup.
            exportDatabase(oldVersion, newVersion)
        } catch (e: Exception) {
            // backup before migration is best effort only
        }
        // A version-12 database also lacks the settings table, while 13 and 14 lack only the
        // playlist tables; from 15 upwards nothing is created here and only the stepwise blocks
        // below apply.
        if (oldVersion == 12) {
            db.execSQL(settingsTable())
            createPlaylistTables(db)
        } else if (oldVersion == 13 || oldVersion == 14) {
            createPlaylistTables(db)
        } else if(oldVersion < 12){
            dropTables(db)
            onCreate(db)
            return
        }
        // clearAll passes 0 for both versions: the drop-and-recreate branch runs and returns
        // before the incremental steps.
        if (newVersion > 1) {
            // Each block tests oldVersion with <=, so an old database runs every later block in
            // order; for example, oldVersion 19 runs the 19, 21, 25 and 26 blocks.
            if (oldVersion <= 17) {
                addAuthorName(db)
            }

            if (oldVersion <= 18) {
                fillAuthorNames(db)
            }


            if (oldVersion <= 19) {
                // The same column set is added to both the song and the playlist tables.
                addNewFields(db, SONG_TABLE_NAME, NEW_FIELS_SONG_PLAYLIST_ARRAY)
                addNewFields(db, PLAYLIST_TABLE_NAME, NEW_FIELS_SONG_PLAYLIST_ARRAY)
            }

            if (oldVersion <= 21) {
                // A failure to add the youtube column is only logged, so the remaining steps still
                // run.
                try {
                    addNewFields(db, SONG_TABLE_NAME, YOUTUBE_FIELD)
                } catch (e: Exception) {
                    ZpevnikApplication.logException(e)
                }

            }

            if (oldVersion <= 25) {
                addNewFields(db, SONG_TABLE_NAME, SONG_NEWFIELDS);
            }

            // The order matters: the stripped columns and the link table's owner column must exist
            // before the rebuilds. copyFromTableToTable selects every column of the new layout
            // from the old table, and ownAll and fillUnaccented then write into the rebuilt
            // tables.
            if (oldVersion <= 26) {
                addNewFields(db, SONG_TABLE_NAME, arrayOf(
                        " $SONG_NAME_STRIPPED TEXT ",
                        " $SONG_AUTHOR_NAME_STRIPPED TEXT"
                ))
                addOwnerPlaylistToSong(db)
                updateSongPrimaryKey(db)
                updatePlaylistPrimaryKey(db)
                updatePlaylistToSongForeignKeys(db)
                updateSettings(db)
                db.execSQL(ownerTable())
                ownAll(db)
                fillUnaccented(db)
            }
        }
    }

    private fun addAuthorName(db: SQLiteDatabase) {
        db.execSQL(ADD_AUTHOR_NAME_SQL);
    }

    /**
     * The column list is read once. Each entry is a column definition; its trimmed text up to the
     * first space is the name, compared case-insensitively. For example, " $OWNER_ID INTEGER " is
     * skipped when OWNER_ID already exists, which makes repeated migrations harmless.
     */
    private fun addNewFields(db: SQLiteDatabase, tableName: String, fields: Array<String>) {
        val existingColumns = columns(db, tableName)
        fields.forEach { v ->
            if (existingColumns.any { it.equals(v.trim().substringBefore(" "), ignoreCase = true) }) return@forEach
            val sql = "alter table " + tableName + " add column $v";
            db.execSQL(sql)
        }
    }

    /**
     * The link table is dropped before the playlist table it references.
     */
    private fun dropTables(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS " + AUTHOR_TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + SONG_TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + SONG_SETTINGS_TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TO_SONG_TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TABLE_NAME)
        db.execSQL("DROP TABLE IF EXISTS " + OWNER_TABLE_NAME)
    }

    private fun fillAuthorNames(db: SQLiteDatabase) {
        db.execSQL(FILL_AUTHOR_NAMES);
    }

    /**
     * Wipes every table through onUpgrade(0, 0); that call first attempts the file backup, and the
     * database is closed in finally even when a statement fails.
     */
    fun clearAll() {
        var db: SQLiteDatabase? = null
        try {
            db = super.getWritableDatabase()
            onUpgrade(db, 0, 0)
        } finally {
            DbUtil.closeQuietly(db)
        }
    }

    /**
     * Adds the owner column to the link table only if it is not already there.
     */
    fun addOwnerPlaylistToSong(db: SQLiteDatabase) {
        addNewFields(db, PLAYLIST_TO_SONG_TABLE_NAME, arrayOf(
                " $OWNER_ID INTEGER "
        ))
    }

    /**
     * Every playlist gets the default owner before the copy, so the new (id, owner) key receives a
     * value. Two rows sharing a playlist id would then collide on that key and make the INSERT
     * fail.
     */
    fun updatePlaylistPrimaryKey(db: SQLiteDatabase) {
        db.execSQL(playlistTable(PLAYLIST_TABLE_NAME_BACKUP))
        db.execSQL("UPDATE $PLAYLIST_TABLE_NAME set $OWNER_ID = ${Owner.DEFAULT_OWNER_ID};")
        copyFromTableToTable(db, originalTableName = PLAYLIST_TABLE_NAME, backupTableName = PLAYLIST_TABLE_NAME_BACKUP)
    }

    /**
     * After the rename the rebuilt table carries the original name again, so the backup name never
     * persists.
     */
    fun updatePlaylistToSongForeignKeys(db: SQLiteDatabase) {
        db.execSQL(playlistToSongTable("plts_backup"))
        db.execSQL("UPDATE $PLAYLIST_TO_SONG_TABLE_NAME set $OWNER_ID = ${Owner.DEFAULT_OWNER_ID};")
        copyFromTableToTable(db, originalTableName = PLAYLIST_TO_SONG_TABLE_NAME, backupTableName = "plts_backup")
    }

    /**
     * The column is added and filled before the rebuild, because the copy selects the new layout's
     * columns, including the owner column, from the old table.
     */
    fun updateSettings(db: SQLiteDatabase) {
        addNewFields(db, SONG_SETTINGS_TABLE_NAME, arrayOf(
                " $OWNER_ID INTEGER "
        ))
        db.execSQL("update $SONG_SETTINGS_TABLE_NAME set $OWNER_ID = ${Owner.DEFAULT_OWNER_ID};")
        db.execSQL(settingsTable("songsettings_backup"))
        copyFromTableToTable(db, originalTableName = SONG_SETTINGS_TABLE_NAME, backupTableName = "songsettings_backup")

    }

    /**
     * Same rebuild pattern as for playlists, giving songs the (id, source type, owner) key of
     * songTable.
     */
    fun updateSongPrimaryKey(db: SQLiteDatabase) {
        db.execSQL(songTable(SONG_TABLE_NAME_BACKUP))
        db.execSQL("UPDATE $SONG_TABLE_NAME set $OWNER_ID = ${Owner.DEFAULT_OWNER_ID};")
        copyFromTableToTable(db, originalTableName = SONG_TABLE_NAME, backupTableName = SONG_TABLE_NAME_BACKUP)
    }


    companion object {

        /**
         * A new migration step needs this raised and a matching oldVersion block in onUpgrade.
         */
        val VERSION = 27;

        private val ADD_AUTHOR_NAME_SQL = "alter table $SONG_TABLE_NAME add column $SONG_AUTHOR_NAME TEXT";
        private val FILL_AUTHOR_NAMES = " UPDATE $SONG_TABLE_NAME SET $SONG_AUTHOR_NAME  = (SELECT \n$AUTHOR_NAME FROM $AUTHOR_TABLE_NAME WHERE $AUTHOR_ID  = $SONG_TABLE_NAME.$AUTHOR_FK)";
        const val SONG_DB_FILE_NAME = "SONGS";

        /**
         * exportDatabase and importDatabase copy this file directly rather than going through
         * SQLite.
         */
        val DB_PATH = "/data/data/" + ZpevnikApplication.getPkg() + "/databases/" + SONG_DB_FILE_NAME;
        val DB_FILE = File(DB_PATH);

        /**
         * Prints the generated DDL for the song backup table.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = songTable(SONG_TABLE_NAME_BACKUP)
            println(s)
        }

        /**
         * The PRIMARY KEY names OWNER_ID, which has no line of its own here, so that column must
         * be supplied by NEW_FIELS_SONG_PLAYLIST for the statement to succeed. trimIndent only
         * removes layout whitespace.
         */
        private fun songTable(tableName: String = SONG_TABLE_NAME): String {
            return """
            CREATE TABLE $tableName (
            $SONG_ID TEXT,
            $SONG_NAME TEXT,
            $SONG_SOURCE_TYPE TEXT,
            $SONG_TEXT TEXT,
            $SONG_AUTHOR_NAME TEXT,
            $SONG_TYPE TEXT,
            $SONG_STEP INTEGER,
            $AUTHOR_FK INTEGER,
            $NEW_FIELS_SONG_PLAYLIST,
            $YOUTUBE TEXT,
            $LENGTH INTEGER,
            $MOD INTEGER,
            $KEY INTEGER,
            $BPM REAL,
            $SONG_NAME_STRIPPED TEXT,
            $SONG_AUTHOR_NAME_STRIPPED TEXT,
            PRIMARY KEY( $SONG_ID, $SONG_SOURCE_TYPE, $OWNER_ID )
            )""".trimIndent()
        }

        /**
         * trimMargin finds no margin prefix here and only drops the blank first and last lines;
         * the leftover indentation does not affect the SQL.
         */
        fun ownerTable(tableName: String = OWNER_TABLE_NAME): String {
            return """
            CREATE TABLE $tableName (
            $OWNER_TABLE_ID INTEGER,
            $OWNER_EMAIL TEXT,
            $OWNER_FIRST_NAME TEXT,
            $OWNER_LAST_NAME TEXT,
            PRIMARY KEY($OWNER_TABLE_ID))
            """.trimMargin()
        }

        /**
         * The device id is part of the key, so each song, source and owner can hold one settings
         * row per device. The foreign key matches the song table's three-column key.
         */
        fun settingsTable(tableName: String = SONG_SETTINGS_TABLE_NAME): String {
            return """
            CREATE TABLE $tableName (
            $SONG_SETTINGS_SONG_FK TEXT,
            $SONG_SETTINGS_DEVICE_ID TEXT,
            $SONG_SOURCE_TYPE TEXT,
            $SONG_SETTINGS_FONT TEXT,
            $SONG_SETTINGS_FONT_SIZE TEXT,
            $SONG_SETTINGS_AUTOSCROLL_SPEED TEXT,
            $OWNER_ID INTEGER,
            PRIMARY KEY( $SONG_SETTINGS_SONG_FK, $SONG_SOURCE_TYPE, $OWNER_ID, $SONG_SETTINGS_DEVICE_ID),
            FOREIGN KEY( $SONG_SETTINGS_SONG_FK, $SONG_SOURCE_TYPE, $OWNER_ID)
            REFERENCES $SONG_TABLE_NAME ($SONG_ID, $SONG_SOURCE_TYPE, $OWNER_ID) )
            """.trimMargin()
        }

        /**
         * As with songs, OWNER_ID appears only in the key, so it has to come from
         * NEW_FIELS_SONG_PLAYLIST.
         */
        fun playlistTable(tableName: String = PLAYLIST_TABLE_NAME): String {
            return """
            CREATE TABLE $tableName(
            $PLAYLIST_ID TEXT,
            $PLAYLIST_NAME TEXT,
            $NEW_FIELS_SONG_PLAYLIST,
            PRIMARY KEY($PLAYLIST_ID, $OWNER_ID)
            )""".trimIndent()
        }

        /**
         * One row per playlist, song, source and owner, so a song appears at most once in a given
         * playlist of an owner. Its position is kept in the order column.
         */
        fun playlistToSongTable(tableName: String = PLAYLIST_TO_SONG_TABLE_NAME) : String{
            return """
            CREATE TABLE $tableName(
            $PLAYLIST_TO_SONG_PLAYLIST_ID TEXT,
            $PLAYLIST_TO_SONG_SONG_ID TEXT,
            $PLAYLIST_TO_SONG_SONG_SOURCE_TYPE TEXT,
            $PLAYLIST_TO_SONG_ORIGINAL_PAGE INTEGER,
            $PLAYLIST_TO_SONG_ORDER INTEGER,
            $PLAYLIST_TO_SONG_COMMENT TEXT,
            $OWNER_ID INTEGER,

            PRIMARY KEY($PLAYLIST_TO_SONG_PLAYLIST_ID, $PLAYLIST_TO_SONG_SONG_ID, $PLAYLIST_TO_SONG_SONG_SOURCE_TYPE, $OWNER_ID),
            FOREIGN KEY($PLAYLIST_TO_SONG_PLAYLIST_ID, $OWNER_ID) REFERENCES $PLAYLIST_TABLE_NAME($PLAYLIST_ID, $OWNER_ID)
            FOREIGN KEY($PLAYLIST_TO_SONG_SONG_ID,$PLAYLIST_TO_SONG_SONG_SOURCE_TYPE, $OWNER_ID) REFERENCES $SONG_TABLE_NAME($SONG_ID,$SONG_SOURCE_TYPE, $OWNER_ID)
            )""".trimIndent()
        }

        /**
         * Synchronized, so concurrent first calls create only one instance. Context and name are
         * used only by the first call, and later arguments are ignored.
         */
        @Synchronized
        fun getInstance(context: Context, name: String = SONG_DB_FILE_NAME): SongDbHandler {
            if (SongDbHandler.instance == null) {
                instance = SongDbHandler(context, name)
                DbServiceFactory.initialize(instance!!)
            }
            return instance!!
        }

        private var instance: SongDbHandler? = null

        /**
         * Returns every song whose source type is "agama2000", using the shared song-author join.
         * It gives an empty list when nothing matches and closes the cursor in finally.
         */
        @Throws(IOException::class)
        fun getOldAgamaSongs(db: SQLiteDatabase): List<Song> {
            val result = ArrayList<Song>()
            var whereClause = ""
            val songSql = Constants.BASIC_SONG_AUTHOR_JOIN
            whereClause += " where  ( " + Constants.SONG_TABLE_NAME + "." + Constants.SONG_SOURCE_TYPE + " = ?) "
            val selectionArgs = arrayOf("agama2000")

            val wantedSongsCursor: Cursor
            wantedSongsCursor = db.rawQuery(songSql + whereClause, selectionArgs)

            try {
            if (wantedSongsCursor != null && wantedSongsCursor.count != 0) {
                wantedSongsCursor.moveToFirst()
                // The loop runs count times and advances after each mapping, so every row is read
                // exactly once.
                for (i in 0..wantedSongsCursor.count - 1) {

                    val song = SongDbMapper.mapSong(wantedSongsCursor)
                    result.add(song)
                    wantedSongsCursor.moveToNext()
                }
            }
            } finally {
                wantedSongsCursor.close()
            }
            return result
        }


        fun columns(db: SQLiteDatabase, tableName:String): List<String>{
            db.rawQuery("pragma table_info($tableName)", arrayOf()).use {
                val count = it.count
                val result = ArrayList<String>(count)

                // The cursor starts before the first row, so moveToNext must come before each
                // read.
                for(i in 1..count){
                    it.moveToNext()
                    val name= it.getString(it.getColumnIndexOrThrow("name"))
                    result.add(name)
                }

                return result
            }
        }

        /**
         * The column list comes from the backup table, which holds the target layout. Columns
         * present only in the original are discarded, and every backup column must exist in the
         * original. For example, backup a,b and original a,b,c copy a and b and lose c.
         */
        fun copyFromTableToTable(db: SQLiteDatabase, originalTableName: String, backupTableName: String){
                var columnNames = columns(db, backupTableName).joinToString(separator = ",")

                db.execSQL("""INSERT INTO $backupTableName
                ($columnNames)
                SELECT $columnNames FROM $originalTableName
                """.trimMargin());
                db.execSQL("DROP TABLE $originalTableName;")
                db.execSQL("ALTER TABLE $backupTableName RENAME TO $originalTableName;" )
        }

        /**
         * The default name embeds both versions and the date with ":" turned into "_": oldVersion
         * 26 and newVersion 27 give "SONGS_26_27_<date>.sqlite", and a null oldVersion gives
         * "SONGS__27_<date>.sqlite".
         */
        fun exportDatabase(oldVersion: Int? = null, newVersion: Int = VERSION, destination: File = File(FileExportImportUtil.EXPORT_DIRECTORY_FILE, "SONGS_${oldVersion?: ""}_${newVersion}_${DateUtil.dateToString()}".replace(":", "_") + ".sqlite")) {
            DB_FILE.copyTo(destination, overwrite = false);
        }

        /**
         * Copies only when the export directory exists or can be created and is writable;
         * otherwise nothing happens. The live database file is overwritten.
         */
        fun importDatabase(sourceFile: File) {
            if(FileExportImportUtil.ensureDirectoryExists() && FileExportImportUtil.EXPORT_DIRECTORY_FILE.canWrite()){
                sourceFile.copyTo(DB_FILE, overwrite = true)
            }
        }

        /**
         * Sets the owner on every row of the four data tables regardless of its current value; the
         * owner table itself is untouched.
         */
        fun ownAll(db: SQLiteDatabase, ownerId: Int = Owner.DEFAULT_OWNER_ID) {
            val tableNames = arrayOf(SONG_TABLE_NAME, SONG_SETTINGS_TABLE_NAME, PLAYLIST_TO_SONG_TABLE_NAME, PLAYLIST_TABLE_NAME)
            for(tableName in tableNames){
                changeOwner(db, tableName, ownerId);
            }

        }

        fun changeOwner(db: SQLiteDatabase, table: String, ownerId: Int = Owner.DEFAULT_OWNER_ID) {
            db.execSQL("update $table set $OWNER_ID = $ownerId;" );
        }



        /**
         * Unlike ownAll, only rows currently owned by oldOwnerId change; with both defaults the
         * owner values end up the same.
         */
        fun swapAll(db: SQLiteDatabase, newOwnerId: Int = Owner.DEFAULT_OWNER_ID, oldOwnerId: Int = Owner.DEFAULT_OWNER_ID){
            val tableNames = arrayOf(SONG_TABLE_NAME, SONG_SETTINGS_TABLE_NAME, PLAYLIST_TO_SONG_TABLE_NAME, PLAYLIST_TABLE_NAME)
            for(tableName in tableNames){
                swapOwner(db, tableName, newOwnerId, oldOwnerId);
            }

        }

        fun swapOwner(db: SQLiteDatabase, table: String, newOwnerId: Int = Owner.DEFAULT_OWNER_ID, oldOwnerId: Int = Owner.DEFAULT_OWNER_ID) {
            db.execSQL("update $table set $OWNER_ID = $newOwnerId where $OWNER_ID = $oldOwnerId;" );
        }

         /**
          * Populates the stripped name and author columns from the plain ones.
          */
         fun fillUnaccented(db: SQLiteDatabase){
            fillAccentedColumnWithUnaccented(db, SONG_TABLE_NAME, SONG_NAME, SONG_NAME_STRIPPED)
            fillAccentedColumnWithUnaccented(db, SONG_TABLE_NAME, SONG_AUTHOR_NAME, SONG_AUTHOR_NAME_STRIPPED)
        }

        /**
         * Values are read from the column passed as unaccentedColumn, and the stripped text is
         * written to the one passed as accentedColumn. Distinct values are processed once each,
         * and every row sharing a value is updated by one statement.
         */
        fun fillAccentedColumnWithUnaccented(db: SQLiteDatabase, table: String, unaccentedColumn: String, accentedColumn: String) {
            val distinctValues = db.rawQuery("select distinct $unaccentedColumn from $table", arrayOf()).use { cursor ->
                cursor.map { it.getString(it.getColumnIndexOrThrow(unaccentedColumn)) }
            }
            for (o in distinctValues) {
                val errorHandler = getHandler()
                try {
                    // Null source values are skipped, so those rows keep a null in the target
                    // column.
                    if(o != null) {
                        val newValue: String = app.text.AccentStripper.removeAccents(o)
                        db.execSQL("""
                update $table
                set $accentedColumn = ?
                where $unaccentedColumn = ?
                """.trimIndent(), arrayOf(newValue, o))

                    }
                } catch (e: Throwable){
                    // An error for one value goes to the handler and the loop moves on to the next
                    // value.
                    errorHandler(e)
                }
            }
        }

        /**
         * Drops any leftover backup table first so that creating it again cannot fail.
         */
        fun fix2627(db: SQLiteDatabase){
            db.execSQL("DROP TABLE IF EXISTS $SONG_TABLE_NAME_BACKUP")
            // source columns in the broken layout, listed in the order of the target layout below
            val fieldsString = arrayOf("id", "nazev", "source", "obsah", "author_name", "typ", "stp", "author_id", "owner_id", "created_at", "updated_at", "server_id", "youtube", "length", "mod", "key", "bpm", "nazev_stripped", "author_name_stripped")
                .joinToString(separator = ",");
            // The copy is positional: author_name feeds typ, typ feeds stp, stp feeds author_id
            // and author_id feeds author_name; all other columns map to themselves.
            val fieldsStringBackup = arrayOf("id", "nazev", "source", "obsah", "typ", "stp", "author_id", "author_name", "owner_id", "created_at", "updated_at", "server_id", "youtube", "length", "mod", "key", "bpm", "nazev_stripped", "author_name_stripped")
                .joinToString(separator = ",");

            // In one SQL UPDATE every right-hand side reads the row's old values, so this
            // statement swaps the two columns.
            val updateSql = """
                update $SONG_TABLE_NAME set
                $SONG_TYPE = $SONG_AUTHOR_NAME,
                $SONG_AUTHOR_NAME = $SONG_TYPE;
            """
            db.execSQL(songTable(SONG_TABLE_NAME_BACKUP))
            db.execSQL("""INSERT INTO $SONG_TABLE_NAME_BACKUP
                ($fieldsStringBackup)
                SELECT $fieldsString FROM $SONG_TABLE_NAME
                """.trimMargin())
            db.execSQL("DROP TABLE $SONG_TABLE_NAME;")
            db.execSQL("ALTER TABLE $SONG_TABLE_NAME_BACKUP RENAME TO $SONG_TABLE_NAME;")
            db.rawQuery(updateSql, arrayOf()).use {  }
        }


        /**
         * Reports the broken layout only when all three checks below hold.
         */
        fun isBroken2627(db: SQLiteDatabase): Boolean {
            // Counts rows whose author foreign key contains a space.
            val authorFkContainsSpace = db.rawQuery("select count(*) from $SONG_TABLE_NAME where $AUTHOR_FK like ?", arrayOf("% %")).use {
                it.moveToFirst();
                it.moveToFirst() && it.getInt(0) > 0;
            }

            // Because the query is distinct and restricted to three literal values, a row count of
            // 3 means all three of them occur.
            val specialAuthorNames = db.rawQuery("select distinct $SONG_AUTHOR_NAME from $SONG_TABLE_NAME where $SONG_AUTHOR_NAME in (?, ?, ?)", arrayOf("akordy", "text", "neznamy")).use {
                    if (it.moveToFirst()) {
                        it.count == 3;
                    } else {
                        false;
                    }
            }



            // Reads the first value of the descending step ordering; it counts as the broken
            // layout when it is longer than two characters or is not an integer.
            val stepMaximumIsInt = db.rawQuery("select $SONG_STEP from $SONG_TABLE_NAME order by $SONG_STEP desc", arrayOf()).use {
                if(it.moveToFirst()) {

                    val longestStep = it.getString(0);
                    longestStep.length > 2 || longestStep.toIntOrNull() == null;
                } else {
                    false
                }
            }



            return authorFkContainsSpace && specialAuthorNames && stepMaximumIsInt;
        }
    }
}
