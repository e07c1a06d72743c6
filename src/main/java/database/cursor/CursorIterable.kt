/*
 * Base for Iterable types that read their elements from an Android Cursor.
 */
package database.cursor

import android.database.Cursor

abstract class CursorIterable<T>(val cursor: Cursor):Iterable<T>
