package app.database2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.DbUtils

abstract class BaseDao<T, D>(private val dbSource: SQLiteOpenHelper) {

    /**
     * Each item is inserted by a separate insert call, with no shared transaction.
     */
    open fun insertAll(items: List<T>) {
        for (o in items) {
            insert(o)
        }
    }

    abstract fun insert(item: T)

    fun closeCursor(cursor: Cursor?) {
        DbUtils.close(cursor)
    }

    fun closeDatabase(database: SQLiteDatabase?) {
        DbUtils.checkOpen(database)
    }

    /**
     * The helper opens the database on first access and may run its create or upgrade step there.
     */
    val readableDb: SQLiteDatabase
        get() {
            return dbSource.readableDatabase
        }

    val writableDb: SQLiteDatabase
        get() {
            return dbSource.writableDatabase
        }

}
