/*
 * Lets a cursor's rows be walked as values mapped by the subclass. Each iterator() call rewinds
 * the one shared cursor to its first row.
 */
package eu.belvilix.zpevnik.service.cursor.iterable

import android.database.Cursor
import eu.belvilix.zpevnik.service.cursor.iterator.CursorIterator

abstract class AbstractCursorIterable<T>(
        val cursor: Cursor
) : Iterable<T> {
    override fun iterator(): Iterator<T> = CursorIterator(cursor, this::map)
    abstract fun map(cursor: Cursor): T
}
