/*
 * Base class for SQLite-backed services. Subclasses override only the CRUD hooks they support, and
 * any hook left alone throws UnsupportedOperationException. The readable and writable properties
 * fetch a connection from the shared open helper, and the closeQuietly overloads pass through to
 * DbUtil.
 */
package eu.belvilix.zpevnik.service.db.bo

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import eu.belvilix.zpevnik.service.db.DbUtil

abstract class AbstractDbService<T, D>(private val dbSource: SQLiteOpenHelper) {

    /**
     * Calls saveOrUpdate once per item, in list order, so this works as soon as a subclass
     * overrides saveOrUpdate. An empty list does nothing.
     */
    open fun saveOrUpdateAll(items: List<T>) {
        for (item in items) {
            saveOrUpdate(item)
        }
    }

    open fun saveOrUpdate(item: T) {
        throw UnsupportedOperationException()
    }

    open fun exists(item: D): Boolean {
        throw UnsupportedOperationException()
    }

    open fun getAll(): List<T> {
        throw UnsupportedOperationException()
    }

    open fun delete(item: D) {
        throw UnsupportedOperationException()
    }

    open fun deleteAll() {
        throw UnsupportedOperationException()
    }

    open fun getById(id: D): T {
        throw UnsupportedOperationException()
    }

    open fun getOwned(): List<T> {
        throw UnsupportedOperationException()
    }

    /**
     * Each read asks the helper again rather than holding on to a connection.
     */
    val readableDatabase: SQLiteDatabase
        get() {
            val db = dbSource.readableDatabase
            return db
        }

    val writableDatabase: SQLiteDatabase
        get() {
            val db = dbSource.writableDatabase
            return db
        }

    fun closeQuietly(cursor: Cursor?) {
        DbUtil.closeQuietly(cursor)
    }

    fun closeQuietly(database: SQLiteDatabase?) {
        DbUtil.closeQuietly(database)
    }

}
