/*
 * Small database helpers: they close a cursor without letting its failure escape, turn
 * non-positive ints and absent objects into null, and convert Timestamp values to and from stored
 * text through DateUtil.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.util.DateUtil
import time.Timestamp
import time.toDate
import time.toTimestamp

object DbUtils {
    fun close(c: Cursor?) {
        if (null != c) {
            try {
                c.close()
            } catch (e: Exception) {
                ZpevnikApplication.logException(e)
            }
        }
    }

    // Only queries isOpen; the result is not used
    fun checkOpen(db: SQLiteDatabase?) {
        if (null != db) {
            db.isOpen
        }
    }

    fun toNullableInt(n: Int): Int? {
        // Zero and negative values both become null, so 0 gives null, -3 gives null and 5 gives 5.
        return if (n <= 0) {
            null
        } else n
    }

    fun toStringOrNull(o: Any?): String? {
        return o?.toString()
    }
}

/** Timestamps are stored as ISO text, e.g. "2020-01-02T03:04:05Z". */
fun formatDateTime(timestamp: Timestamp): String? = DateUtil.dateToString(timestamp.toDate())

/**
 * When DateUtil.stringToDate returns null, the ?. call passes that null on as the result.
 */
fun String.parseDateTime(): Timestamp? = DateUtil.stringToDate(this)?.toTimestamp()
