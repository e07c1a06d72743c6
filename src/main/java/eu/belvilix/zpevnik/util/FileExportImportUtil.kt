/*
 * Builds file locations for the app's export folder under the external storage root and makes sure
 * that folder exists. ensureDirectoryExists checks the storage state, creates the folder when it
 * is missing, and shows a toast on failure only when a context is passed. exportFileForPlaylist
 * and exportFileByAuthor only build paths inside that folder and create nothing, so writing to
 * them fails unless the folder already exists.
 */
package eu.belvilix.zpevnik.util

import android.content.Context
import android.os.Environment
import app.errors.getHandler
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import java.io.File

object FileExportImportUtil {

    private val ZPEVNIK_DIRECTORY = "zpevnik"
    private val ZPEVNIK_CACHE = ZPEVNIK_DIRECTORY + "/cache"
    private val EXPORT_XML = "export.xml"
    /**
     * Resolved once, when the object is first used, to the folder "zpevnik" directly under the
     * external storage root.
     */
    val EXPORT_DIRECTORY_FILE = File(Environment.getExternalStorageDirectory(), ZPEVNIK_DIRECTORY)
    /**
     * ensureDirectoryExists never creates this cache folder.
     */
    val CACHE_DIRECTORY_FILE = File(Environment.getExternalStorageDirectory(), ZPEVNIK_CACHE)
    val EXPORT_XML_FILE = File(EXPORT_DIRECTORY_FILE, EXPORT_XML)

    fun ensureDirectoryExists(context: Context? = null): Boolean {
        val errorHandler = getHandler()
        try {
            // Passes both when storage is mounted and when it is mounted read-only.
            if (isExternalStorageReadable()) {

                if (!EXPORT_DIRECTORY_FILE.exists()) {
                    // mkdirs also creates missing parent folders and returns false when it cannot.
                    val isSuccess = EXPORT_DIRECTORY_FILE.mkdirs()
                    if (!isSuccess) {
                        if (context != null) {
                            DialogUtil.displayMessageToast(context, R.string.zpevnikator_neexistuje_adresar)
                        }
                        return false
                    }
                }

                return true
            } else {
                if (context != null) {
                    DialogUtil.displayMessageToast(context, R.string.zpevnikator_neexistuje_karta)
                }
            }

            return false
        } catch (e: Throwable) {
            errorHandler.invoke(e)
            return false
        }
    }

    fun exportFileForPlaylist(playlist: PlaylistContainer<out IListSong>): File {
        // For example, a playlist with id "42" maps to zpevnik/42-playlist.xml.
        return File(EXPORT_DIRECTORY_FILE, playlist.id + "-playlist.xml")
    }

    fun exportFileByAuthor(authorName: String): File {
        return File(EXPORT_DIRECTORY_FILE, TextUtil.createId(authorName) + "-author.xml")
    }

    fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }
}
