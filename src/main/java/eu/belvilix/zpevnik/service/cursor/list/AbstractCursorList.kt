package eu.belvilix.zpevnik.service.cursor.list

import android.database.Cursor

/**
 * A read-only list over the rows of a cursor; a row is mapped when it is read.
 */
abstract class AbstractCursorList<out T>(val cursor: Cursor) : AbstractList<T>() {
	abstract fun map(cursor: Cursor): T

	override val size: Int get() = cursor.count

	override fun get(index: Int): T {
		cursor.moveToPosition(index)
		return map(cursor)
	}
}
