/*
 * Base for the DAOs: it holds the SQLiteOpenHelper, hands out that helper's readable and writable
 * databases, and closes cursors through DbUtils. T is the item type and D the key type. Every data
 * operation throws unless a subclass overrides it.
 */
package app.database2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.DbUtils

abstract class BaseDao<T, D>(private val dbSource: SQLiteOpenHelper) {

    open fun insertAll(items: List<T>) {
        for (o in items) {
            insert(o)
        }
    }

    /**
     * insertAll calls insert once per item and insert falls through to upsert, so overriding
     * upsert alone makes both work. An empty list does nothing.
     */
    open fun insert(item: T) = upsert(item)

    /**
     * The operations below throw UnsupportedOperationException unless a subclass overrides them.
     */
    open fun upsert(item: T): Unit = throw UnsupportedOperationException()

    open fun exists(item: D): Boolean = throw UnsupportedOperationException()

    open fun getAll(): List<T> = throw UnsupportedOperationException()

    open fun getAllWithCounts(): List<T> = throw UnsupportedOperationException()

    open fun getPlaylist(id: D): T = throw UnsupportedOperationException()

    open fun deletePlaylist(item: D): Unit = throw UnsupportedOperationException()

    fun closeCursor(cursor: Cursor?) {
        DbUtils.close(cursor)
    }

    fun closeDatabase(database: SQLiteDatabase?) {
        DbUtils.checkOpen(database)
    }

    /**
     * Fetched from the helper on every access, not cached.
     */
    val readableDb: SQLiteDatabase
        get() {
            return dbSource.readableDatabase
        }

    val readableDatabase: SQLiteDatabase get() = readableDb

    val writableDb: SQLiteDatabase
        get() {
            return dbSource.writableDatabase
        }

}
