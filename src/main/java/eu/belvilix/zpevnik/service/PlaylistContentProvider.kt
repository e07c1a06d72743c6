/*
 * Exposes playlists through a read-only content provider. query passes the search text from
 * SongContentProvider.getSearchQuery to the playlist DAO's name search and returns that cursor.
 * insert, update and delete always throw UnsupportedOperationException. onCreate initializes the
 * application first, so AppDatabase.getInstance() is available when queries arrive.
 */
package eu.belvilix.zpevnik.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.database2.AppDatabase
import eu.belvilix.zpevnik.ZpevnikApplication

class PlaylistContentProvider: ContentProvider() {
    companion object {
        private val contentUri = Uri.parse("content://eu.belvilix.zpevnik.service.PlaylistContentProvider")
        private val plusContentUri = Uri.parse("content://eu.belvilix.zpevnik.plus.service.PlaylistContentProvider")
        fun getContentUri() = contentUri
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                        sortOrder: String?): Cursor? {
        val fdao = AppDatabase.getInstance().playlistDao
        // Projection and sortOrder are ignored; unless the selection is SearchManager.QUERY, the
        // search text is empty.
        val cursor = fdao.searchByName(SongContentProvider.getSearchQuery(selection, selectionArgs))
        // Registering the request URI lets observers of that URI learn when its data is reported
        // as changed.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    @Throws(UnsupportedOperationException::class)
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        // Directory MIME type, because query returns a list of playlists rather than a single
        // item.
        return "vnd.android.cursor.dir/vnd.eu.belvilix.zpevnik.bo.Playlist"
    }

    @Throws(UnsupportedOperationException::class)
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun onCreate(): Boolean {
        ZpevnikApplication.initialize(context!!)
        return true
    }

    @Throws(UnsupportedOperationException::class)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

}
