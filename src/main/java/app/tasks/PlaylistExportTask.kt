/*
 * Writes songs and playlists as XML to each given file and returns the sum of the counts the
 * exporter reports for all files. The playlist or filter given at construction decides what is
 * written, and a fresh progress notifier is made for each file.
 */
package app.tasks

import android.content.Context
import app.database2.AppDatabase
import app.notification.ExportProgressNotifier
import app.songs2.NotificationType
import app.xml.XmlExporter
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import java.io.File

class PlaylistExportTask(fragment: Context,
                         private val playlist: PlaylistFullyLoaded? = null,
                         private val filter: String? = null) : ActivityTask<File, Int>(fragment) {

    private var exporter: ExportProgressNotifier? = null

    /**
     * exporter holds the notifier of the last file started, so a failure is shown on that file's
     * notification.
     */
    override fun notifyError(exception: Throwable) {
        super.notifyError(exception)

        exporter?.onException(exception)
    }

    @Throws(Exception::class)
    override fun runTask(vararg files: File): Int {
        var count = 0

        for (file in files) {
            exporter = ExportProgressNotifier(file, playlist, context, NotificationType.FILE_EXPORT)
            val xmlExporter = XmlExporter(exporter!!)
            val pc = AppDatabase.getInstance().playlistDao
            // A playlist exports its own songs plus that playlist reloaded in full; a filter
            // exports that author's songs and no playlists; with neither, all songs and all
            // playlists are exported.
            count += xmlExporter.export(when {
                playlist != null -> playlist.songs
                filter != null -> AppDatabase.getInstance().authorDao.getSongsByAuthor(filter)
                else -> AppDatabase.getInstance().songDao.getAll()
            }, when {
                playlist != null -> listOf(pc.getFullyLoaded(playlist))
                filter != null -> listOf<PlaylistFullyLoaded>()
                else -> pc.getAllFullyLoaded()
            }, file)
        }
        return count
    }
}
