/*
 * Resolves where the app keeps its export XML, per-author and per-playlist files and cache. On
 * Android Q or later that is the app-specific external files directory; before Q it is a "zpevnik"
 * folder at the external storage root. Author and playlist paths call getBaseDir each time, while
 * exportFile and cacheDir are fixed when the object is built. migrateStorage copies the legacy
 * folder into the Q location when the two differ and shows the outcome in a dialog.
 */
package app.settings

import android.content.Context
import android.os.Build
import android.os.Environment
import app.errors.getHandler
import eu.belvilix.zpevnik.bo.Playlist
import java.io.File

internal class ExportStorage(private val appContext: Context) {
    private val rootFolderName = "zpevnik"
    private val cacheFolderName = "$rootFolderName/cache"
    val context: Context
        get() = appContext

    private val exportFileName = "export.xml"
    private val externalRoot = File(Environment.getExternalStorageDirectory(), rootFolderName)
    val exportFile: File = File(getBaseDir(), exportFileName)
    /**
     * Because the folder name already holds the root name, this resolves to base/zpevnik/cache,
     * not base/cache.
     */
    val cacheDir: File = File(getBaseDir(), cacheFolderName)

    /**
     * Always returns true; an exception thrown while creating the folders goes to the handler from
     * getHandler and is not reported to the caller.
     */
    fun ensureDirectories(): Boolean {
        val handler = getHandler()
        try {
            getBaseDir()?.mkdirs()
        } catch (e: Throwable) {
            handler(e)
        }
        return true
    }

    fun getBaseDir(): File? = if (isAndroidQOrLater()) {
        // The platform returns null here when shared storage is unavailable, so every caller must
        // accept a null base.
        appContext.getExternalFilesDir(null)
    } else {
        externalRoot
    }

    fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    fun getAuthorFile(authorName: String): File {
        val slug = TextHelper.slugify(authorName)
        return File(getBaseDir(), "$slug-author.xml")
    }

    fun getPlaylistFile(playlist: Playlist): File {
        return File(getBaseDir(), "${playlist.id}-playlist.xml")
    }

    fun migrateStorage() {
        appContext.runCatchingToast {
            val dir = getBaseDir()
            // Before Q the base is the legacy folder itself, so nothing is copied; a null base
            // also skips the copy.
            if (dir != externalRoot && dir != null) {
                val success = externalRoot.copyRecursively(dir)
                // Despite its name this holds the names of the legacy folder's entries, or null if
                // the folder cannot be listed. The dialog shows them with the copy result and both
                // paths.
                val count = externalRoot.let { root ->
                    root.listFiles()?.map { it.name }
                }
                val text = "$count $success ${externalRoot.absolutePath} -> ${dir.absolutePath}"
                ErrorDialogHelper.showMessageDialog(context, text)
            }
        }
    }

    companion object {
        fun isAndroidQOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }
    }
}
