/*
 * Maps each Cursor row to T; every iterator() call builds a CursorIterator over the same shared
 * cursor.
 */
package database.cursor

import android.database.Cursor
import database.CursorIterator

class MappedCursorIterable<T>(cursor: Cursor,private val mapper: (Cursor) -> T):CursorIterable<T>(cursor) {
    override fun iterator(): Iterator<T> {
        return CursorIterator(cursor, mapper)
    }
}
