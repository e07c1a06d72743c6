/*
 * Takes the row mapping as a lambda instead of a subclass. iterator() hands that lambda straight
 * to CursorIterator rather than routing through map.
 */
package eu.belvilix.zpevnik.service.cursor.iterable

import android.database.Cursor
import eu.belvilix.zpevnik.service.cursor.iterator.CursorIterator

class BasicCursorIterable<T>(cursor: Cursor, val mapper: (Cursor) -> T) : AbstractCursorIterable<T>(cursor) {
    override fun iterator(): Iterator<T> = CursorIterator(cursor, mapper)
    override fun map(cursor: Cursor): T = mapper.invoke(cursor)
}
