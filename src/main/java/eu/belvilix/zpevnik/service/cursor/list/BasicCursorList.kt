/*
 * Adapts a cursor into a list whose elements are built from rows by a caller-supplied mapping
 * function.
 */
package eu.belvilix.zpevnik.service.cursor.list

import android.database.Cursor

class BasicCursorList<out T>(cursor: Cursor, val mapper: (Cursor) -> T)
	: AbstractCursorList<T>(cursor) {
	override fun map(cursor: Cursor): T {
		return mapper.invoke(cursor)
	}

	override fun toString(): String {
		return "${super.toString()} size:${cursor.count}"
	}
}
