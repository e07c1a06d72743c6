/*
 * Base SQLite helper for the app's databases. Before a connection is used, onConfigure sets its
 * locale to DbSchema.LOCALE, so that the LOCALIZED collation in collateClause sorts strings by
 * that locale.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabase.CursorFactory
import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable

abstract class DatabaseHelper(
    context: Context,
    name: String,
    factory: CursorFactory?,
    version: Int
) :
    SQLiteOpenHelper(context, name, factory, version), Closeable {
    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        db.setLocale(DbSchema.LOCALE)
    }

    companion object {
        // Collation suffix for locale-aware string ordering
        val collateClause: String = " COLLATE LOCALIZED "
    }
}
