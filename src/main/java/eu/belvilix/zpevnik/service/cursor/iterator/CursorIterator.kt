/*
 * Walks a cursor from its first row, handing each row to the mapper and then advancing, until the
 * cursor is past its last row.
 */
package eu.belvilix.zpevnik.service.cursor.iterator

import android.database.Cursor
import java.util.NoSuchElementException

class CursorIterator<out T>(
        val cursor: Cursor,
        val mapper: (Cursor) -> T
) : Iterator<T> {
    init {
        // Iteration always starts from the first row.
        cursor.moveToFirst()
    }

    override fun hasNext(): Boolean = !cursor.isAfterLast
    override fun next(): T {
        if (cursor.isAfterLast) throw NoSuchElementException()

        // The row is mapped before moveToNext, so the mapper sees the current row and apply still
        // returns the mapped value.
        return mapper(cursor).apply {
            cursor.moveToNext()
        }
    }

}
