/*
 * Exposes authors through a read-only content provider. query passes the search text from
 * SongContentProvider.getSearchQuery to the author DAO's like-query and returns that cursor,
 * registered for change notifications on the requested URI. insert, update and delete always throw
 * UnsupportedOperationException. onCreate initializes the application first, so
 * AppDatabase.getInstance() is usable in query.
 */
package eu.belvilix.zpevnik.service

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.database2.AppDatabase
import eu.belvilix.zpevnik.ZpevnikApplication

class AuthorContentProvider: ContentProvider() {
    companion object {
        private val contentUri = Uri.parse("content://eu.belvilix.zpevnik.service.AuthorContentProvider")
        private val plusContentUri = Uri.parse("content://eu.belvilix.zpevnik.plus.service.AuthorContentProvider")
    }
    //only for READ access!
    @Synchronized override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                        sortOrder: String?): Cursor? {
        // query is synchronized, so calls arriving on several binder threads run one at a time.
        val adao = AppDatabase.getInstance().authorDao
        // Projection and sortOrder are ignored; unless the selection is SearchManager.QUERY, the
        // search text is empty.
        val cursor = adao.queryAuthorsLike(SongContentProvider.getSearchQuery(selection, selectionArgs))
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    @Throws(UnsupportedOperationException::class)
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        return "vnd.android.cursor.dir/vnd.eu.belvilix.zpevnik.bo.Author"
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
