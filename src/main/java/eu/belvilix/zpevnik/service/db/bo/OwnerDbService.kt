/*
 * Manages the owner table and the owner ids stored on songs. Each query opens a connection from
 * the helper and closes the cursor and the database in finally. fixIfNeeded compares the distinct
 * owner ids in songs with the owner from settings and reassigns all songs when the pattern
 * matches. ownAll and swapToOwner hand their bulk updates to SongDbHandler.
 */
package eu.belvilix.zpevnik.service.db.bo

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.service.db.Constants
import eu.belvilix.zpevnik.service.db.SongDbHandler
import eu.belvilix.zpevnik.service.db.SongDbMapper
import eu.belvilix.zpevnik.service.db.map

class OwnerDbService(dbSource: SQLiteOpenHelper) : AbstractDbService<Owner, Int>(dbSource) {

    /**
     * True only when the settings owner is not the default and songs hold exactly two owner ids:
     * the default and the current one. For example, with current owner 7, songs holding {default,
     * 7} give true, while songs holding {7} alone give false.
     */
    private val needsFix: Boolean
        get() {
            val ownersInSongs = ownersInSongs()
            val currentOwner = ZpevnikApplication.getSettings().ownerId
            return currentOwner != Owner.DEFAULT_OWNER_ID //not default owner
                    && ownersInSongs.size == 2 //there are two owners
                    && ownersInSongs.contains(Owner.DEFAULT_OWNER_ID) //one is the default owner
                    && ownersInSongs.contains(currentOwner) //and one is current
        }

    /**
     * Owner.EMPTY is inserted at index 0 ahead of the stored owners, so the list is never empty.
     * Two stored rows give three entries.
     */
    override fun getAll(): List<Owner> {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        val toReturn = ArrayList<Owner>()

        try {
            db = readableDatabase
            cursor = db!!.rawQuery(("" +
                    "\n                    " +
                    "select * from " + Constants.OWNER_TABLE_NAME +
                    "\n                " +
                    "").trimIndent(), emptyArray())
            if (cursor != null && cursor.count != 0) {
                cursor.moveToFirst()

                val size = cursor.count
                // Walks all count rows, starting from the first row.
                for (i in 0 until size) {
                    toReturn.add(SongDbMapper.mapOwner(cursor))
                    cursor.moveToNext()
                }
            }
            toReturn.add(0, Owner.EMPTY)

        } finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }

        return toReturn
    }

    /**
     * Reads the owner id from settings again and makes it the owner of every song.
     */
    fun fixIfNeeded() {
        if (needsFix) {
            val currentOwner = ZpevnikApplication.getSettings().ownerId
            ownAll(currentOwner)
        }
    }

    fun ownAll(newOwner: Int) {
        SongDbHandler.ownAll(writableDatabase, newOwner)
    }

    /**
     * Returns one entry per distinct owner id found in the song table, read by column name through
     * the map extension.
     */
    fun ownersInSongs(): List<Int> {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            db = readableDatabase
            val toReturn = ArrayList<Int>()
            cursor = db!!.rawQuery(("" +
                    "\n                    " +
                    "select distinct " + Constants.OWNER_ID + " from " + Constants.SONG_TABLE_NAME +
                    "\n                " +
                    "").trimIndent(), emptyArray())
            return cursor.map { namedCursor ->
                namedCursor.getInt(namedCursor.getColumnIndex(Constants.OWNER_ID))
            }
        }finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }
    }

    /**
     * Runs the SongDbHandler.swapAll calls in this order. swapToOwner(3) makes one call,
     * 3→default. swapToOwner(3, 5) calls 3→default, then 3→5. swapToOwner(5, 5) calls only
     * 5→default.
     */
    fun swapToOwner(oldOwnerId: Int, newOwnerId: Int = Owner.DEFAULT_OWNER_ID) {
        if (newOwnerId != Owner.DEFAULT_OWNER_ID) {
            SongDbHandler.swapAll(writableDatabase, oldOwnerId, Owner.DEFAULT_OWNER_ID)
        }
        if (oldOwnerId != newOwnerId) {
            SongDbHandler.swapAll(writableDatabase, oldOwnerId, newOwnerId)
        }
    }

    /**
     * Deletes the owner row by table id and does not touch songs.
     */
    override fun delete(toDelete: Int) {
        var db: SQLiteDatabase? = null
        try {
            db = writableDatabase
            db!!.delete(Constants.OWNER_TABLE_NAME, Constants.OWNER_TABLE_ID + "=?", arrayOf(toDelete.toString()))
        }finally{
            closeQuietly(db)
        }
    }

    /**
     * True when at least one owner row has this id.
     */
    override fun exists(id: Int): Boolean {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        try {
            db = readableDatabase
            var query = ""
            query += "select *"
            query += " from " + Constants.OWNER_TABLE_NAME + " "
            query += " where " + Constants.OWNER_TABLE_NAME + "." + Constants.OWNER_TABLE_ID + " = ? "

            cursor = db!!.rawQuery(query, arrayOf(id.toString()))
            return !(cursor == null || cursor.count == 0)
        } finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }
    }

    /**
     * Throws IllegalArgumentException when no row matches, otherwise maps the first row.
     */
    override fun getById(id: Int): Owner {
        var cursor: Cursor? = null
        var db: SQLiteDatabase? = null

        try {
            db = readableDatabase
            var query = ""
            query += "select *"
            query += " from " + Constants.OWNER_TABLE_NAME + " "
            query += " where " + Constants.OWNER_TABLE_NAME + "." + Constants.OWNER_TABLE_ID + " = ? "

            cursor = db!!.rawQuery(query, arrayOf(id.toString()))
            if (cursor == null || cursor.count == 0) {
                throw IllegalArgumentException("Owner not found for id: $id")
            }
            cursor.moveToFirst()
            return SongDbMapper.mapOwner(cursor)
        } finally {
            closeQuietly(cursor)
            closeQuietly(db)
        }
    }

    /**
     * "insert or replace" overwrites any row that has the same id with these four values. The id
     * is bound as a string.
     */
    override fun saveOrUpdate(item: Owner) {
        var db: SQLiteDatabase? = null
        try {
            db = writableDatabase
            db!!.execSQL(("" +
                    "\n                " +
                    "insert or replace into " + Constants.OWNER_TABLE_NAME + "\n" +
                    "                (\n" +
                    "                " + Constants.OWNER_TABLE_ID + ", " + Constants.OWNER_EMAIL + ", " + Constants.OWNER_FIRST_NAME
                    + ", " + Constants.OWNER_LAST_NAME +
                    "\n                " +
                    ")\n                " +
                    "values (?, ?, ?, ?)\n" +
                    "            ").trimIndent(),
                    arrayOf(item.id.toString(), item.email, item.firstName, item.lastName))
        } finally {
            closeQuietly(db)
        }
    }
}
