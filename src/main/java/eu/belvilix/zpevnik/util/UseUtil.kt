package eu.belvilix.zpevnik.util

import android.database.Cursor
import android.os.Build

/**
 * Closes this Cursor; a failure while closing is attached to [cause] as suppressed
 * where the platform supports it, otherwise it is ignored.
 */
fun Cursor.closeFinally(cause: Throwable?) {
  when {
    cause == null -> close()
    else ->
      try {
        close()
      } catch (closeException: Throwable) {
        // Throwable.addSuppressed exists only from API 19; on older devices the close failure is
        // dropped.
        if (Build.VERSION.SDK_INT >= 19) {
          cause.addSuppressed(closeException)
        }
      }
  }
}

/**
 * Executes the given block function on this Cursor and then closes it (like Closable.use).
 */
public inline fun <T : Cursor, R> T.use(block: (T) -> R): R {
  var exception: Throwable? = null
  try {
    return block(this)
  } catch (e: Throwable) {
    // Recorded so closeFinally can attach any close failure to it, keeping the block's exception
    // as the one thrown.
    exception = e
    throw e
  } finally {
    closeFinally(exception)
  }
}
