/*
 * Collects one mapped value per cursor row, in row order.
 */
package eu.belvilix.zpevnik.service.db

import android.database.Cursor

import eu.belvilix.zpevnik.util.use

fun <T> Cursor.map(f: (Cursor) -> T) : List<T> {
    val ret = mutableListOf<T>()
    this.use { c ->
        while (!c.isClosed) {
            if (!c.moveToNext()) {
                break
            }
            ret.add(f(c))
        }
    }
    return ret
}
