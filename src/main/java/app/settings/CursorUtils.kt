/*
 * Closes a cursor, adding any close failure as suppressed to an earlier exception.
 */
package app.settings

import android.database.Cursor

fun Cursor.closeFinally(e: Throwable?) {
    when (e) {
        null -> close()
        else -> try {
            close()
        } catch (e2: Throwable) {
            e.addSuppressed(e2)
        }
    }
}
