/*
 * Base for SQLite open helpers that sets the app locale on every connection and offers quiet
 * closing of databases and cursors.
 */
package eu.belvilix.zpevnik.service.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable

abstract class AbstractDbHandler(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int):
	SQLiteOpenHelper(context, name, factory, version), Closeable {
	companion object {
		/**
		 * SQL collation clause; LOCALIZED sorts by the locale that onConfigure sets on each
		 * connection.
		 */
		val COLLATE = " COLLATE LOCALIZED "

		fun closeQuietly(database: SQLiteDatabase?) {
			DbUtil.closeQuietly(database)
		}

		fun closeQuietly(cursor: Cursor) {
			DbUtil.closeQuietly(cursor)
		}
	}

	override fun onConfigure(db: SQLiteDatabase) {
		super.onConfigure(db)
		db.setLocale(Constants.LOCALE)
	}
}
