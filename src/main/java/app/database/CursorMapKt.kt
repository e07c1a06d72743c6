package app.database

import android.database.Cursor

// Maps every remaining row and closes the cursor afterwards
fun <T> Cursor.mapRows(f: (Cursor) -> T): List<T> {
	val list = ArrayList<T>()
	use { c ->
		while (!c.isClosed && c.moveToNext()) {
			list.add(f(c))
		}
	}
	return list
}
