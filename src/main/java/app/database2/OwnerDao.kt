/*
 * Reads and writes owner records and moves ownership between owner ids across tables through
 * SongDatabase's helpers. Each read opens its own cursor and then, in a finally block, closes it
 * and passes the database to closeDatabase, so both steps run even when mapping a row throws.
 */
package app.database2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.CursorMapper
import app.database.DbSchema
import app.database.SongDatabase
import app.database.mapRows
import eu.belvilix.zpevnik.bo.Owner

class OwnerDao(dbSource: SQLiteOpenHelper) : BaseDao<Owner, Int>(dbSource) {

    /**
     * Returns every row of the owner table in cursor order, with Owner.EMPTY put first, so the
     * list is never empty: an empty table gives just [Owner.EMPTY].
     */
    val allOwners: List<Owner>
        get() {
            var cursor: Cursor? = null
            var db: SQLiteDatabase? = null
            try {
                db = readableDb
                val owners : MutableList<Owner> = ArrayList()
                cursor = db.rawQuery(
                    """
                    select * from ${DbSchema.ownerTable}
                """.trimIndent(), emptyArray()
                )
                if (cursor != null) {
                    // The count check keeps moveToFirst off an empty cursor, and the loop then
                    // steps through exactly count rows.
                    if (cursor.count != 0) {
                        cursor.moveToFirst()
                        var index = 0
                        var count = cursor.count
                        while (index < count) {
                            owners.add(CursorMapper.ownerFromCursor(cursor))
                            cursor.moveToNext()
                            index++
                        }
                    }
                }
                owners.add(0, Owner.EMPTY)
                return owners
            } finally {
                closeCursor(cursor)
                closeDatabase(db)
            }
        }

    /**
     * Reads the distinct owner values stored in the author table, one Int per value.
     */
    val ownerIds: List<Int>
        get() {
            var cursor: Cursor? = null
            var db: SQLiteDatabase? = null
            try {
                db = readableDb
                val result: MutableList<Int> = ArrayList()
                cursor = db.rawQuery(
                    """
                    select distinct ${DbSchema.songOwnerColumn} from ${DbSchema.authorTable}
                """.trimIndent(), emptyArray()
                )
                return cursor.mapRows { cursor -> cursor.getInt(cursor.getColumnIndex(DbSchema.songOwnerColumn)) }
            } finally {
                closeCursor(cursor)
                closeDatabase(db)
            }
        }

    override fun insert(item: Owner) {
        val db = writableDb
        try {
            // With insert or replace, a row that clashes on a unique key is removed and this one
            // is stored in its place. All four values are bound as arguments, with the id passed
            // as its string form.
            db.execSQL(
                """
                insert or replace into ${DbSchema.ownerTable}
                (
                ${DbSchema.ownerId}, ${DbSchema.ownerEmailColumn}, ${DbSchema.ownerFirstNameColumn}, ${DbSchema.ownerLastNameColumn}
                )
                values (?, ?, ?, ?)
            """.trimIndent(),
                arrayOf(item.id.toString(), item.email, item.firstName, item.lastName)
            )
        } finally {
            closeDatabase(db)
        }
    }

    /**
     * Gives newOwnerId the rows of the default owner and then those of oldOwnerId. For new 5 and
     * old 7 both remaps run; for new 5 and the default, only one runs.
     */
    fun reassignOwner(newOwnerId: Int, oldOwnerId: Int = Owner.DEFAULT_OWNER_ID) {
        // Cases: for new 5 and old 5, only the default-owner remap runs. When old is the default,
        // this first remap is skipped because the second one covers it. When both are the default,
        // neither runs.
        if (oldOwnerId != Owner.DEFAULT_OWNER_ID) {
            SongDatabase.remapOwnerInAllTables(writableDb, newOwnerId, Owner.DEFAULT_OWNER_ID)
        }
        if (newOwnerId != oldOwnerId) {
            SongDatabase.remapOwnerInAllTables(writableDb, newOwnerId, oldOwnerId)
        }
    }

    fun setOwnerForAll(ownerId: Int) {
        // Every row of every table gets this owner.
        SongDatabase.setOwnerInAllTables(writableDb, ownerId)
    }
}
