/*
 * Adapts an Android Cursor to a Kotlin Iterator: construction moves to the first row, and each
 * next maps the current row, then advances.
 */
package database

import android.database.Cursor
import java.util.NoSuchElementException

class CursorIterator<out T>(private val cursor: Cursor, private val mapper: (Cursor) -> T): Iterator<T> {
	init {
		cursor.moveToFirst()
	}

	override fun next(): T {
		if (cursor.isAfterLast) {
			throw NoSuchElementException()
		}
		val item = mapper(cursor)
		cursor.moveToNext()
		return item
	}

	override fun hasNext(): Boolean = !cursor.isAfterLast
}
