/*
 * Writes songs to each given File as XML through ZpevnikatorXMLExporter. What gets exported comes
 * from the constructor: a playlist with its songs loaded, or the songs of one author with no
 * playlists, or else every song with every playlist. A fresh FileExportNotificationSyncListener is
 * made per file and kept in _listener, so onTaskException forwards a failure to the listener of
 * the file in progress. The result is the sum of the exporter's return values over all files.
 */
package eu.belvilix.zpevnik.task

import android.content.Context

import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.importexport.ZpevnikatorXMLExporter
import eu.belvilix.zpevnik.service.SyncType
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.service.listener.FileExportNotificationSyncListener

import java.io.File
import java.util.ArrayList

class ZpevnikFileExportTask(context: Context, private val _playlist: PlaylistContainer<out IListSong>? = null, val authorName: String? = null
) : AbstractAsyncTask<File, Int>(context) {
    /**
     * Null until the first file starts, so an exception raised before then is not forwarded to any
     * listener.
     */
    var _listener: FileExportNotificationSyncListener? = null

    protected override fun onTaskException(exception: Throwable) {
        super.onTaskException(exception)

        _listener?.onException(exception)
    }

    @Throws(Exception::class)
    override fun workInBackground(vararg what: File): Int? {
        var updated = 0

        // With no files the loop is skipped and 0 is returned.
        for (file in what) {
            _listener = FileExportNotificationSyncListener(
                file,
                _playlist,
                applicationContext,
                SyncType.FILE_EXPORT
            )

            val exporter = ZpevnikatorXMLExporter(_listener!!)

            val servicesDb = DbServiceFactory.instance
            val playlistService = servicesDb.playlistService

            // The playlist takes precedence over authorName when both are given.
            val updatedOne = if (_playlist != null) {
                // Fills the playlist's songs before the export reads _playlist.songs.
                playlistService.loadSongs(_playlist)

                val firstPlaylist = ArrayList<PlaylistContainer<out IListSong>?>()
                firstPlaylist.add(_playlist)
                // The playlist is exported with itself as the only playlist entry.
                exporter.export(_playlist.songs!! as List<Song>, firstPlaylist, file)
            } else if (authorName != null) {
                val songServiceDb = DbServiceFactory.instance.authorService
                // An author export carries songs only, with an empty playlist list.
                exporter.export(
                    songServiceDb.getSongsByAuthorName(authorName),
                    emptyList(),
                    file
                )
            } else {
                val songServiceDb = DbServiceFactory.instance.songService
                exporter.export(
                    songServiceDb.all,
                    playlistService.allWithSongs,
                    file
                )
            }

            // Adds the exporter's return value for this file to the total.
            updated += updatedOne
        }

        return updated
    }
}
