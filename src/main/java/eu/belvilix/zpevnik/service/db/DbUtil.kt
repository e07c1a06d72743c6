/*
 * Small database helpers: non-positive integer ids become null, any value can be turned into a
 * nullable string, and a cursor can be closed with any exception from close logged instead of
 * thrown.
 */
package eu.belvilix.zpevnik.service.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import eu.belvilix.zpevnik.ZpevnikApplication

object DbUtil {
    fun parseIntId(id: Int): Int? {
        // Ids of 0 or below give null, so 0 and -3 both come back as null while 5 stays 5.
        return if (id <= 0) null
        else id
    }

    fun stringOrNull(x: Any?): String? {
        return x?.toString()
    }

    fun Cursor?.closeQuietly() {
        try {
            this?.close()
        }catch (e: Exception) {
            ZpevnikApplication.logException(e)
        }
    }
    fun SQLiteDatabase?.closeQuietly() {
        // The database is deliberately left open; only its state is queried.
        @Suppress("SENSELESS_COMPARISON", "UNUSED_EXPRESSION")
        this?.isOpen
    }
}
