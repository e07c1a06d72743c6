/*
 * Serves song search results through a read-only content provider and lends its search-text helper
 * to the author and playlist providers. query takes the text from the selection arguments and uses
 * schema defaults for the sort order and limit. It returns the DAO cursor, registered for change
 * notifications on the request URI. insert, update and delete always throw.
 */
package eu.belvilix.zpevnik.service

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.database.DbSchema
import app.database.SortOrder
import app.database2.AppDatabase
import eu.belvilix.zpevnik.ZpevnikApplication

class SongContentProvider : ContentProvider() {
    companion object {
        val SONGS_NORMAL =
            Uri.parse("content://eu.belvilix.zpevnik.service.SongContentProvider")
        val SONGS_PLUS =
            Uri.parse("content://eu.belvilix.zpevnik.plus.service.SongContentProvider")

        /**
         * Picks the URI for the running version; a build that is neither free nor plus throws
         * IllegalStateException.
         */
        fun getDefaultUri(): Uri = when {
            ZpevnikApplication.isFreeVersion() -> SONGS_NORMAL
            ZpevnikApplication.isPlusVersion() -> SONGS_PLUS
            else -> throw IllegalStateException()
        }

        fun getSearchQuery(selection: String?, selectionArgs: Array<String>?): String {
            // Text is used only when the selection equals SearchManager.QUERY, and the last
            // argument wins, e.g. ["a", "love"] gives "love". Any other input gives an empty
            // string; an empty array with that selection makes last() throw.
            return if (selection != null && selectionArgs != null && selection == SearchManager.QUERY)
                selectionArgs.last()
            else
                ""
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // A null sortOrder falls back to the schema default, and the result must be a string that
        // SortOrder.fromName accepts.
        val order = sortOrder ?: DbSchema.defaultSortOrder()
        val sdao = AppDatabase.getInstance().songDao

        val songs = sdao.searchSongsCursor(
            getSearchQuery(selection, selectionArgs),
            SortOrder.fromName(order),
            limit = DbSchema.defaultLimit()
        )
        songs.setNotificationUri(context!!.contentResolver, uri)
        return songs
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        return "vnd.android.cursor.dir/vnd.eu.belvilix.zpevnik.bo.Song"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun onCreate(): Boolean {
        ZpevnikApplication.initialize(context!!)
        return true
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        throw UnsupportedOperationException()
    }


}
