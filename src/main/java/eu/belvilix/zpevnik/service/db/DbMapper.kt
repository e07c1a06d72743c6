/*
 * Subclasses turn one cursor row into a value, and list applies that inside the cursor's use
 * block.
 */
package eu.belvilix.zpevnik.service.db

import android.database.Cursor
import eu.belvilix.zpevnik.util.use

abstract class DbMapper<T> {

    abstract fun map(cursor: Cursor): T?

    open fun list(cursor: Cursor): List<T?> {
        return cursor.use { c -> c.map { map(it) } }
    }
}
