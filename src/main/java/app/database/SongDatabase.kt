/*
 * Creates, upgrades and backs up the SQLite database that holds songs, authors, playlists,
 * per-song settings and owners, and hands out one shared instance per process. onUpgrade first
 * copies the database file into export storage. Below version 12 it rebuilds every table.
 * Otherwise it runs, in order, each step whose version threshold the old version meets, ending
 * with an owner migration that rebuilds four tables through backup tables. The companion's
 * build*Sql functions supply the table layouts for both creation and those backup tables, and
 * replaceTable copies rows by column name into the new table before swapping the names.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.database2.AppDatabase
import app.errors.getHandler
import app.settings.ExportStorage
import app.settings.IsoDateFormatter
import app.text.AccentStripper
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owner
import java.io.File

class SongDatabase
constructor(context: Context, name: String) : DatabaseHelper(context, name, null, version) {

    // Creates only the playlist and playlist-to-song tables. onUpgrade calls it for versions 12 to
    // 14, so those two tables get the current layout, owner column included.
    private fun createTables(db: SQLiteDatabase) {
        db.execSQL(buildPlaylistTableSql())
        db.execSQL(buildPlaylistToSongTableSql())
    }

    // IF EXISTS lets the drop run on a file of any age where some of the six tables may be
    // missing. onCreate runs afterwards, so every row is lost.
    private fun dropTables(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS ${DbSchema.authorsTable}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSchema.songsTable}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSchema.songSettingsTable}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSchema.playlistSongsTable}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSchema.playlistsTable}")
        db.execSQL("DROP TABLE IF EXISTS ${DbSchema.ownersTable}")

    }

    // Each entry is a full column definition. A column the table already has is skipped: the
    // tables created for versions 12 to 14 have the current layout.
    private fun addColumns(db: SQLiteDatabase, tableName: String, columns: Array<String>)
    {
        val existing = getColumnNames(db, tableName)
        // Example: " owner_id INTEGER " is trimmed and cut at its first space, and the name
        // owner_id is then compared with the existing column names.
        columns.filter { it.trim().substringBefore(' ') !in existing }.forEach {
            db.execSQL("alter table $tableName add column $it")
        }
    }

    // Copies into each song the name from the authors row whose key equals the song's author id. A
    // song with no matching row gets NULL.
    private fun fillAuthorNames(db: SQLiteDatabase) {
        db.execSQL(fillAuthorNamesSql)
    }

    // Runs for old versions up to 17, before fillAuthorNames fills the new column.
    private fun addAuthorName(db: SQLiteDatabase) {
        db.execSQL(addAuthorNameSql)
    }

    // Wipes and recreates every table. Version 0 is below 12, so onUpgrade saves a copy named with
    // 0 and 0, drops all six tables and calls onCreate.
    fun rebuildDatabase() {
        var db : SQLiteDatabase? = null
        try {
            db = super.getWritableDatabase()
            onUpgrade(db, 0, 0)
        } finally {
            // Leaves the helper's database open for the app: checkOpen only asks isOpen.
            DbUtils.checkOpen(db)
        }
    }

    // The backup table gets the layout with the owner id in the playlist key. The original's rows
    // get the default owner first, so the copied rows carry it, and replaceTable then swaps the
    // tables.
    fun migratePlaylistOwnerTable(db: SQLiteDatabase) {
        db.execSQL(buildPlaylistTableSql( DbSchema.playlistsBackupTable))
        // populate backup table and drop original table
        db.execSQL("UPDATE ${DbSchema.playlistsTable} set ${DbSchema.ownerIdColumn} = ${Owner.DEFAULT_OWNER_ID};")
        replaceTable(db, DbSchema.playlistsTable, DbSchema.playlistsBackupTable)
    }

    // Does the same three steps for the playlist-to-song table, whose owner column addOwnerColumn
    // adds earlier in onUpgrade.
    fun migratePlaylistToSongOwnerTable(db: SQLiteDatabase) {
        val playlistBackupTable = "plts_backup"
        db.execSQL(buildPlaylistToSongTableSql(playlistBackupTable))

        // populate backup table and drop original table
        db.execSQL("UPDATE ${DbSchema.playlistSongsTable} set ${DbSchema.ownerIdColumn} = ${Owner.DEFAULT_OWNER_ID};")
        replaceTable(db, DbSchema.playlistSongsTable, playlistBackupTable)
    }

    // Here the owner column is added to the settings table first, because both the UPDATE and
    // replaceTable's copy by column name need it in the original table.
    fun migrateSettingsOwnerTable(db: SQLiteDatabase) {
        addColumns(db, DbSchema.songSettingsTable, arrayOf(" ${DbSchema.ownerIdColumn} INTEGER "))
        val songSettingsBackupTable = "songsettings_backup"
        db.execSQL("update ${DbSchema.songSettingsTable} set ${DbSchema.ownerIdColumn} = ${Owner.DEFAULT_OWNER_ID};")

        db.execSQL(buildSongSettingsTableSql(songSettingsBackupTable))

        replaceTable(db, DbSchema.songSettingsTable, songSettingsBackupTable)
    }



    // replaceTable selects every column of the full song layout from the old table, so the earlier
    // addColumns steps must already have added each of those columns.
    fun migrateSongOwnerColumn(db: SQLiteDatabase) {
        db.execSQL(buildSongTableSql(DbSchema.songsBackupTable))
        db.execSQL("UPDATE ${DbSchema.songsTable} set ${DbSchema.ownerIdColumn} = ${Owner.DEFAULT_OWNER_ID};")
        replaceTable(db, DbSchema.songsTable, DbSchema.songsBackupTable)
    }

    // Creates, in order: authors, songs, song settings, owners, then the two playlist tables. The
    // two-part authors key lets one author key appear once per source.
    override fun onCreate(db: SQLiteDatabase) {

        val authorsTableSql = "CREATE TABLE ${DbSchema.authorsTable}(${DbSchema.authorKey} TEXT, ${DbSchema.authorName} TEXT, ${DbSchema.authorSource} TEXT, PRIMARY KEY(${DbSchema.authorKey}, ${DbSchema.authorSource}) ) "

        val songsTableSql = buildSongTableSql(DbSchema.songsTable)

        db.execSQL(authorsTableSql)
        db.execSQL(songsTableSql)
        db.execSQL(buildSongSettingsTableSql())

        db.execSQL(buildOwnerTableSql())

        createTables(db)
    }

    // Example from 20 to 27: after the backup copy, the when does nothing, the steps for 17, 18
    // and 19 are passed over, and the steps for 21, 25 and 26 run in that order.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        try {
            // The copy is named with both versions and is best effort. A missing export directory,
            // or an existing file of the same name (copyTo then throws), must not stop the
            // upgrade.
            copyDatabaseTo(oldVersion, newVersion)
        } catch (ignored: Exception) {
        }

        // Versions 12 to 14 get their missing tables and then go on to the numbered steps below.
        // Versions from 15 on go straight to those steps.
        when (oldVersion) {
            12 -> {
                db.execSQL(buildSongSettingsTableSql())
                createTables(db)
            }
            13, 14 -> createTables(db)
            else -> if (oldVersion < 12) {
                dropTables(db)
                onCreate(db)
                // onCreate builds the current layout, which the steps below would alter again.
                return
            }
        }

        if (newVersion > 1) {

            if (oldVersion <= 17) {
                addAuthorName(db)
            }
            if (oldVersion <= 18) {
                fillAuthorNames(db)
            }


            run {

                if (oldVersion <= 19) {
                    // The same V19 column list is applied to both the songs table and the
                    // playlists table.
                    addColumns(db, DbSchema.songsTable, DbSchema.songsColumnsV19)
                    addColumns(db, DbSchema.playlistsTable, DbSchema.songsColumnsV19)
                }
                if (oldVersion <= 21) {
                    // A failure while adding the V21 columns is logged, and the later steps still
                    // run.
                    try {
                        addColumns(db, DbSchema.songsTable, DbSchema.songsColumnsV21)
                    } catch (e: Exception) {
                        ZpevnikApplication.logException(e)
                    }
                }
                if (oldVersion <= 25) {
                    addColumns(db, DbSchema.songsTable, DbSchema.songsColumnsV25)
                }

            }

            run {
                val pColumns = arrayOf(" ${DbSchema.songTitleStripped} TEXT ", " ${DbSchema.songAuthorNameStripped} TEXT")
                if (oldVersion <= 26) {
                    addColumns(db, DbSchema.songsTable, pColumns)


                    // The playlist owner column must exist before migratePlaylistToSongOwnerTable
                    // updates it. The owners table and the stripped columns must exist before
                    // setOwnerInAllTables and fillAccentColumns run.
                    addOwnerColumn(db)

                    // Once these four rebuilds finish, every row in songs, playlists,
                    // playlist-to-song and settings has the default owner. setOwnerInAllTables
                    // then writes that value again over the same tables.
                    this.migrateSongOwnerColumn(db)
                    this.migratePlaylistOwnerTable(db)
                    this.migratePlaylistToSongOwnerTable(db)
                    this.migrateSettingsOwnerTable(db)
                    db.execSQL(buildOwnerTableSql())
                    setOwnerInAllTables(db)

                    fillAccentColumns(db)

                }
            }

        }

    }

    // The column is skipped when it is already present, as in a table that createTables made for
    // versions 12 to 14.
    fun addOwnerColumn(db: SQLiteDatabase) {
        addColumns(db, DbSchema.playlistSongsTable, arrayOf(" ${DbSchema.ownerIdColumn} INTEGER "))
    }

    companion object helpers {
        /**
         * Passed to the superclass as the schema version, and used as the default version in
         * backup file names.
         */
        val version = 27


        /**
         * Always the file named SONGS in the app's database directory, whatever name the instance
         * was created with. copyDatabaseTo reads this file and importDatabase overwrites it.
         */
        private val databasePath: String get() = ZpevnikApplication.appContext.getDatabasePath("SONGS").path
        val databaseFile get() = File(databasePath)

        private val addAuthorNameSql = "alter table ${DbSchema.songsTable} add column ${DbSchema.songAuthorName} TEXT"
        private val fillAuthorNamesSql = " UPDATE ${DbSchema.songsTable} SET ${DbSchema.songAuthorName}  = " +
                "(SELECT \n" +
                "${DbSchema.authorName} FROM ${DbSchema.authorsTable} WHERE ${DbSchema.authorKey}  = " +
                "${DbSchema.songsTable}.${DbSchema.songAuthorId})"

        private var instance: SongDatabase? = null


        @Synchronized
        fun getOrCreateInstance(context: Context, name: String = "SONGS"): SongDatabase {
            if (instance == null) {
                instance = SongDatabase(context, name)
                AppDatabase.initialize(instance!!)
            }
            return instance!!
        }

        fun getInstance(context: Context) = getOrCreateInstance(context)

        /**
         * Overwrites the live database file only when the export directories can be ensured and
         * the export base directory exists and is writable. Otherwise it does nothing and reports
         * nothing.
         */
        fun importDatabase(sourceFile: File, context: Context) {

            val exportDirectory = ExportStorage(context).getBaseDir()
            if (ExportStorage(context).ensureDirectories() && exportDirectory != null && exportDirectory.canWrite())
            {

                sourceFile.copyTo(databaseFile, overwrite = true)

            }

        }


        /**
         * Returns true only when all three bits are set. Example: a spaced author id sets 1 and a
         * long stp value sets 4, giving 5; 5 and 2 is 0, so the result is false.
         */
        fun needsMigration(db: SQLiteDatabase): Boolean {

            // the database needs changes only when all three checks hit
            var result = 0


            // test for space in authorId fk
            val rawQuery = db.rawQuery("select count(*) from ${DbSchema.songsTable} where ${DbSchema.songAuthorId} like ?", arrayOf("% %"))

            rawQuery.use {
                rawQuery.moveToFirst()

                if (rawQuery.moveToFirst() && rawQuery.getInt(0) > 0) {
                    result = result.or(1)
                }
            }

            // test for name authors
            val rawQuery1 = db.rawQuery("select distinct ${DbSchema.songAuthorName} from ${DbSchema.songsTable} where ${DbSchema.songAuthorName} in (?, ?, ?)", arrayOf("akordy", "text", "neznamy"))

            rawQuery1.use {
                if (rawQuery1.moveToFirst()) {
                    // count is the number of distinct matches, so 3 means each of the three names
                    // occurs at least once.
                    if (rawQuery1.count == 3) {
                        result = result.or(2)
                    }
                }
            }

            // test for stp values longer than two characters or not numeric
            val rawQuery2 = db.rawQuery("select ${DbSchema.songStp} from ${DbSchema.songsTable} order by ${DbSchema.songStp} desc", arrayOf())

            // Only the first row in descending order is tested. SQLite sorts text above numbers,
            // so any non-numeric stp value comes first.
            rawQuery2.use {
                if (rawQuery2.moveToFirst()
                        && (rawQuery2.getString(0).length > 2 ||
                        rawQuery2.getString(0).toIntOrNull() == null)) {

                    result = result.or(4)
                }
            }



            return result.and(1) > 0 && result.and(2) > 0 && result.and(4) > 0

        }


        /**
         * Overwrites the owner of every row in four tables. The authors and owners tables are left
         * alone.
         */
        fun setOwnerInAllTables(db: SQLiteDatabase, owner: Int = Owner.DEFAULT_OWNER_ID) {
            arrayOf(DbSchema.songsTable, DbSchema.songSettingsTable, DbSchema.playlistSongsTable, DbSchema.playlistsTable).forEach {
                setOwnerInTable(db, it, owner)
            }
        }


        /**
         * Example: newOwner 7 and oldOwner 3 move every row owned by 3 to 7 and leave rows of
         * other owners untouched. The owner is part of each of these primary keys, so a key that
         * already exists under 7 makes the update fail.
         */
        fun remapOwnerInAllTables(db: SQLiteDatabase, newOwner: Int, oldOwner: Int) {
            arrayOf(DbSchema.songsTable, DbSchema.songSettingsTable, DbSchema.playlistSongsTable, DbSchema.playlistsTable).forEach { remapOwnerInTable(db, it, newOwner, oldOwner) }
        }

        fun remapOwnerInTable(db: SQLiteDatabase, table: String, newOwner: Int, oldOwner: Int) {
            db.execSQL("update $table set ${DbSchema.ownerIdColumn} = $newOwner where ${DbSchema.ownerIdColumn} = $oldOwner;")
        }


        fun setOwnerInTable(db: SQLiteDatabase, table: String, owner: Int) {
            db.execSQL("update $table set ${DbSchema.ownerIdColumn} = $owner;")
        }

        fun getColumnNames(db: SQLiteDatabase, tableName: String): List<String> {
            val rawQuery = db.rawQuery("pragma table_info($tableName)", arrayOf())
            val result = mutableListOf<String>()
            rawQuery.use {
                for (x in 1..rawQuery.count) {
                    rawQuery.moveToNext()
                    val name = rawQuery.getString(rawQuery.getColumnIndexOrThrow("name"))
                    result.add(name)
                }
            }

            return result

        }

        /**
         * Copies by the backup table's column names, so the original must have each of them.
         * Example: columns a, b and c give INSERT INTO backup (a,b,c) SELECT a,b,c FROM original.
         * The original is then dropped and the backup takes its name.
         */
        fun replaceTable(db: SQLiteDatabase, originalTableName: String, backupTableName: String) {
            val columnNames = getColumnNames(db, backupTableName).joinToString(",")
            val insteadNaive = // language=SQL
                """INSERT INTO $backupTableName
                ($columnNames)
                SELECT $columnNames FROM $originalTableName
                """.trimMargin()
            db.execSQL(insteadNaive)
            db.execSQL("DROP TABLE $originalTableName;")
            db.execSQL("ALTER TABLE $backupTableName RENAME TO $originalTableName;")
        }

        /**
         * Reads the distinct values of unaccentedColumn and writes AccentStripper.removeAccents of
         * each value into accentedColumn of all rows holding that value, so ten songs with one
         * title cost a single update. NULL values are skipped. An error on one value goes to the
         * handler from getHandler, and the loop continues.
         */
        fun fillAccentedColumn(db: SQLiteDatabase, table: String, unaccentedColumn: String, accentedColumn: String) {
            val rawQuery = db.rawQuery("select distinct $unaccentedColumn from $table", arrayOf())

            val updateSql = // language=SQL
                """
                update $table
                set $accentedColumn = ?
                where $unaccentedColumn = ?
                """.trimIndent()

            // forEach runs on the returned values after use has closed the read cursor.
            rawQuery.use {
                it.mapRows { row -> row.getString(row.getColumnIndexOrThrow(unaccentedColumn)) }
            }.forEach { value ->
                val onError = getHandler()
                if (value != null) {
                    try {
                        db.execSQL(updateSql, arrayOf(AccentStripper.removeAccents(value), value))
                    } catch (e: Throwable) {
                        onError(e)
                    }
                }
            }
        }

        fun fillAccentColumns(db: SQLiteDatabase) {
            fillAccentedColumn(db, DbSchema.songsTable, DbSchema.songTitle, DbSchema.songTitleStripped)
            fillAccentedColumn(db, DbSchema.songsTable, DbSchema.songAuthorName, DbSchema.songAuthorNameStripped)
        }

        fun rebuildSongsTable(db: SQLiteDatabase) {
            val songsTemp = DbSchema.songsBackupTable
            // A songs backup table left over from any earlier run would make the CREATE TABLE
            // below fail, so it is dropped first.
            db.execSQL("DROP TABLE IF EXISTS ${songsTemp}" )

            val oldColumns = arrayOf(
                    "id", "nazev", "source", "obsah", "author_name", "typ", "stp", "author_id",
                    "owner_id", "created_at", "updated_at", "server_id", "youtube", "length", "mod",
                    "key", "bpm", "nazev_stripped", "author_name_stripped"
            )
            // INSERT and SELECT pair these lists by position, not by name. Old author_name goes to
            // typ, typ to stp, stp to author_id and author_id to author_name, while id to obsah
            // and owner_id onward keep their places.
            val newColumns = arrayOf(
                    "id", "nazev", "source", "obsah",
                    "typ", "stp", "author_id", "author_name", "owner_id", "created_at", "updated_at", "server_id", "youtube", "length", "mod",
                    "key", "bpm", "nazev_stripped", "author_name_stripped"

            )

            val oldColumnNames = oldColumns.joinToString(",")
            val newColumnNames = newColumns.joinToString(",")

            db.execSQL(buildSongTableSql(songsTemp))

            val songsPermanent = DbSchema.songsTable

            val insteadNaive = // language=SQL
                """INSERT INTO $songsTemp
                ($newColumnNames)
                SELECT $oldColumnNames FROM $songsPermanent
                """.trimMargin()
            db.execSQL(insteadNaive)
            db.execSQL("DROP TABLE $songsPermanent;")
            db.execSQL("ALTER TABLE $songsTemp RENAME TO $songsPermanent;")

            // swap author_name and typ
            val updateSql = // language=SQL
                """
                update ${DbSchema.songsTable} set
                ${DbSchema.songType} = ${DbSchema.songAuthorName},
                ${DbSchema.songAuthorName} = ${DbSchema.songType};
            """


            db.rawQuery(updateSql, arrayOf()).use {  }


        }

        /**
         * Example: integer 12 and version 27 give SONGS_12_27_, then the formatted date and
         * .sqlite, with each colon turned into an underscore. A null integer leaves that part
         * empty, giving SONGS__27_.
         */
        fun copyDatabaseTo(
                integer: Int? = null,
                versionNumber: Int = version,
                destination: File = File(ExportStorage(ZpevnikApplication.appContext).getBaseDir(),
                "SONGS_${integer ?: ""}_${versionNumber}_${IsoDateFormatter.formatSafe()}.sqlite".replace(":", "_"))) {
            databaseFile.copyTo(destination)
        }

        fun buildOwnerTableSql(tableName: String = DbSchema.ownersTable) = """
            CREATE TABLE $tableName (
            ${DbSchema.ownerId} INTEGER,
            ${DbSchema.ownerEmailColumn} TEXT,
            ${DbSchema.ownerFirstNameColumn} TEXT,
            ${DbSchema.ownerLastNameColumn} TEXT,
            PRIMARY KEY(${DbSchema.ownerId}))
            """.trimMargin()


        /**
         * The owner id is part of the key, so each owner can hold a playlist with the same id.
         */
        fun buildPlaylistTableSql(tableName: String = DbSchema.playlistsTable) =
                """
            CREATE TABLE $tableName(
            ${DbSchema.playlistIdColumn()} TEXT,
            ${DbSchema.playlistNameColumn} TEXT,
            ${DbSchema.ownerIdColumnDef},
            PRIMARY KEY(${DbSchema.playlistIdColumn()}, ${DbSchema.ownerIdColumn})
            )""".trimIndent()


        /**
         * Both foreign keys include the owner, so an entry can refer only to a playlist and a song
         * of its own owner.
         */
        fun buildPlaylistToSongTableSql(tableName: String = DbSchema.playlistSongsTable) =
                """
            CREATE TABLE $tableName(
            ${DbSchema.pltsPlaylistId} TEXT,
            ${DbSchema.pltsSongId} TEXT,
            ${DbSchema.pltsSource} TEXT,
            ${DbSchema.pltsPage} INTEGER,
            ${DbSchema.pltsOrder} INTEGER,
            ${DbSchema.pltsComment} TEXT,
            ${DbSchema.ownerIdColumn} INTEGER,

            PRIMARY KEY(${DbSchema.pltsPlaylistId}, ${DbSchema.pltsSongId}, ${DbSchema.pltsSource}, ${DbSchema.ownerIdColumn}),
            FOREIGN KEY(${DbSchema.pltsPlaylistId}, ${DbSchema.ownerIdColumn}) REFERENCES ${DbSchema.playlistsTable}(${DbSchema.playlistIdColumn()}, ${DbSchema.ownerIdColumn})
            FOREIGN KEY(${DbSchema.pltsSongId},${DbSchema.pltsSource}, ${DbSchema.ownerIdColumn}) REFERENCES ${DbSchema.songsTable}(${DbSchema.songId},${DbSchema.songSourceType}, ${DbSchema.ownerIdColumn})
            )""".trimIndent()


        /**
         * Holds one row per song, source, owner and device. The foreign key ties each row to the
         * song with the same id, source and owner.
         */
        fun buildSongSettingsTableSql(tableName: String = DbSchema.songSettingsTable): String {
            return """
            CREATE TABLE $tableName (
            ${DbSchema.songSettingsSongId} TEXT,
            ${DbSchema.songSettingsDeviceId} TEXT,
            ${DbSchema.songSourceType} TEXT,
            ${DbSchema.songSettingsFont} TEXT,
            ${DbSchema.songSettingsFontSize} TEXT,
            ${DbSchema.songSettingsAutoscrollSpeed} TEXT,
            ${DbSchema.ownerIdColumn} INTEGER,
            PRIMARY KEY( ${DbSchema.songSettingsSongId}, ${DbSchema.songSourceType}, ${DbSchema.ownerIdColumn}, ${DbSchema.songSettingsDeviceId}),
            FOREIGN KEY( ${DbSchema.songSettingsSongId}, ${DbSchema.songSourceType}, ${DbSchema.ownerIdColumn})
            REFERENCES ${DbSchema.songsTable} (${DbSchema.songId}, ${DbSchema.songSourceType}, ${DbSchema.ownerIdColumn}) )
            """.trimMargin()
        }

        /**
         * onCreate, migrateSongOwnerColumn and rebuildSongsTable all use this layout. Its key lets
         * one song id exist once per source and owner.
         */
        private fun buildSongTableSql(tableName: String): String {
            return """
            CREATE TABLE $tableName (
            ${DbSchema.songId} TEXT,
            ${DbSchema.songTitle} TEXT,
            ${DbSchema.songSourceType} TEXT,
            ${DbSchema.songText} TEXT,
            ${DbSchema.songAuthorName} TEXT,
            ${DbSchema.songType} TEXT,
            ${DbSchema.songStp} INTEGER,
            ${DbSchema.songAuthorId} INTEGER,
            ${DbSchema.ownerIdColumnDef},
            ${DbSchema.songYoutube} TEXT,
            ${DbSchema.songLength} INTEGER,
            ${DbSchema.songMode} INTEGER,
            ${DbSchema.songKey} INTEGER,
            ${DbSchema.songBpm} REAL,
            ${DbSchema.songTitleStripped} TEXT,
            ${DbSchema.songAuthorNameStripped} TEXT,
            PRIMARY KEY( ${DbSchema.songId}, ${DbSchema.songSourceType}, ${DbSchema.ownerIdColumn} )
            )
            """.trimIndent()
        }
    }
}
