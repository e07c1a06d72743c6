/*
 * Queues song and playlist sync work as JobIntentService jobs and runs the matching sync task when
 * each job is handled. Companion helpers build an Intent whose action names the operation and
 * whose extras carry the song, playlist, owner or server id. They enqueue it under one shared job
 * id, and most of them return without queuing when sync is disabled. onHandleWork later reads the
 * action back, rebuilds the payload from the extras, and passes one task to enqueueProvider, which
 * runs it on the worker thread.
 */
package eu.belvilix.zpevnik.service

import android.content.Context
import android.content.Intent
import android.os.Binder
import androidx.core.app.JobIntentService
import app.settings.IntentKeys
import app.settings.isOwned
import app.settings.getPlaylist
import app.settings.getPlaylists
import app.settings.getSong
import app.settings.getSongs
import app.settings.putPlaylists
import app.settings.putSong
import app.settings.putSongs
import app.songs2.BaseSyncTask
import app.sync.DeletePlaylistTask
import app.sync.DeleteLocalSongTask
import app.sync.DeleteSongTask
import app.sync.ExportLibraryTask
import app.sync.ExportPlaylistTask
import app.sync.ExportSongTask
import app.sync.ImportLibraryTask
import app.sync.ImportPlaylistTask
import app.sync.ImportSongTask
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import java.io.IOException
import java.util.LinkedList

/**
 * Import or sync songs in background.
 */
class SyncService : JobIntentService() {

    private val binder = LocalBinder()

    /**
     * Holds tasks waiting to run; only enqueueProvider fills and drains it, so it is empty again
     * whenever that call returns normally.
     */
    private val providerQueue = LinkedList<BaseSyncTask<ServerId>>()
    /**
     * The task most recently taken from the queue; it keeps pointing at the last task after the
     * queue empties.
     */
    private var currentProvider: BaseSyncTask<ServerId>? = null

    /**
     * JobIntentService calls this on a background worker thread with each queued intent; the
     * action string selects which task is built, and the task runs before this method returns.
     */
    override fun onHandleWork(intent: Intent) {
        // The API import and export actions are handled before the sync-enabled check, so they run
        // even if sync was turned off after the intent was queued; their helpers still check the
        // setting when enqueueing.
        if (importApiAction == intent.action) {
            // The owner extra must be present and be an Owner, otherwise the cast throws and no
            // task is queued.
            val owner = intent.getSerializableExtra(IntentKeys.userIdExtra) as Owner
            enqueueProvider(ImportLibraryTask(applicationContext, owner))
        } else if (exportApiAction == intent.action) {
            // An IOException from reading the song and playlist extras or from running the export
            // task is logged, and this work item ends without rethrowing.
            try {
                val songs: List<Song>? = intent.getSongs()
                val playlists: List<Playlist>? = intent.getPlaylists()
                enqueueProvider(ExportLibraryTask(
                    applicationContext,
                    songs,
                    playlists
                ))
            } catch (e: IOException) {
                ZpevnikApplication.logException(e)
            }
        } else {
            // Every single-item action below is dropped silently if sync is disabled when the
            // intent is handled, even if it was enabled when the intent was queued.
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            if (downloadSinglePlaylistAction == intent.action) {
                // The playlist server id extra is required; a missing value throws before any task
                // is created.
                val psi = intent.getStringExtra(IntentKeys.playlistServerIdExtra)!!
                enqueueProvider(ImportPlaylistTask(applicationContext, psi))
            } else if (importSingleSongAction == intent.action) {
                val song = intent.getSong() as Song
                enqueueProvider(ImportSongTask(applicationContext, song))
            } else if (exportSingleSongAction == intent.action) {
                val song = intent.getSong() as Song
                enqueueProvider(ExportSongTask(applicationContext, song))
            } else if (exportSinglePlaylistAction == intent.action) {
                val playlist = intent.getPlaylist()
                enqueueProvider(ExportPlaylistTask(applicationContext, playlist!!))
            } else if (exportDeleteSingleSongAction == intent.action) {
                val song = intent.getSong() as Song
                enqueueProvider(DeleteSongTask(applicationContext, song))
            } else if (exportDeleteSinglePlaylistAction == intent.action) {
                val playlist = intent.getPlaylist()
                enqueueProvider(DeletePlaylistTask(applicationContext, playlist!!))
            } else if (importDeleteSingleSongAction == intent.action) {
                val song = intent.getSong() as Song
                enqueueProvider(DeleteLocalSongTask(applicationContext, song))
            } else {
                // An unrecognised action throws here; a null action throws from the !! while the
                // message is being built.
                throw IllegalArgumentException("Unknown action: " + intent.action!!)
            }
        }
    }

    // Runs all queued tasks one after another on the current thread
    fun enqueueProvider(provider: BaseSyncTask<ServerId>) {
        providerQueue.add(provider)
        while (!providerQueue.isEmpty()) {
            currentProvider = providerQueue.pollFirst()
            // The loop moves on as soon as start() returns and checks no result; if start()
            // throws, any remaining tasks stay in the queue until the next call drains it.
            currentProvider!!.start()
        }
    }

    inner class LocalBinder : Binder()

    /**
     * These action strings tie each enqueue helper to its branch in onHandleWork: the helper sets
     * one as the intent action, and onHandleWork compares against the same value.
     */
    companion object {
        val downloadSinglePlaylistAction =
            "eu.belvilix.zpevnik.service.DOWNLOAD_SINGLE_PLAYLIST"
        val importSingleSongAction = "eu.belvilix.zpevnik.service.IMPORT_SINGLE_SONG"
        val exportSingleSongAction = "eu.belvilix.zpevnik.service.EXPORT_SINGLE_SONG"
        val exportSinglePlaylistAction = "eu.belvilix.zpevnik.service.EXPORT_SINGLE_PLAYLIST"
        val importApiAction = "eu.belvilix.zpevnik.service.IMPORT_API"
        val exportApiAction = "eu.belvilix.zpevnik.service.EXPORT_API"
        val exportDeleteSingleSongAction =
            "eu.belvilix.zpevnik.service.EXPORT_DELETE_SINGLE_SONG"

        val exportDeleteSinglePlaylistAction =
            "eu.belvilix.zpevnik.service.EXPORT_DELETE_SINGLE_PLAYLIST"

        val importDeleteSingleSongAction =
            "eu.belvilix.zpevnik.service.IMPORT_DELETE_SINGLE_SONG"

        /**
         * Every helper enqueues with this same job id, so all sync work for this service shares
         * one job id.
         */
        val jobId = 1234

        /**
         * Queues removal of a local song. Like every helper in this companion, it returns without
         * queuing when sync is disabled.
         */
        fun importDeleteSong(context: Context, song: Song) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = importDeleteSingleSongAction
            intent.putSong(song)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        fun exportDeletePlaylist(context: Context, playlist: Playlist) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = exportDeleteSinglePlaylistAction
            intent.putExtra(IntentKeys.playlistExtra, playlist)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        fun exportDeleteSong(context: Context, song: ServerId) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = exportDeleteSingleSongAction
            intent.putSong(song)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        /**
         * Playlists that are not owned are skipped, so only owned playlists are queued for export;
         * exportSong applies the same rule to songs.
         */
        fun exportPlaylist(context: Context, playlist: Playlist) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            if (!playlist.isOwned) {
                return
            }
            val intent = createIntent(context)
            intent.action = exportSinglePlaylistAction
            intent.putExtra(IntentKeys.playlistExtra, playlist)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        fun exportSong(context: Context, song: Song) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            if (!song.isOwned) {
                return
            }
            val intent = createIntent(context)
            intent.action = exportSingleSongAction
            intent.putSong(song)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        /**
         * Only the server id string travels in the intent, under playlistServerIdExtra.
         */
        fun downloadSinglePlaylist(context: Context, id: String) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = downloadSinglePlaylistAction
            intent.putExtra(IntentKeys.playlistServerIdExtra, id)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        fun importSong(context: Context, song: Song) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = importSingleSongAction
            intent.putSong(song)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        /**
         * The owner goes in userIdExtra and is read back in onHandleWork with a cast to Owner.
         */
        fun importApi(context: Context, owner: Owner) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = importApiAction
            intent.putExtra(IntentKeys.userIdExtra, owner)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        /**
         * Passes null for both lists to exportSongsAndPlaylists, which checks the sync setting
         * again before queuing.
         */
        fun exportLibrary(context: Context) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            exportSongsAndPlaylists(context, null, null)
        }

        /**
         * Either list may be null; both are written through putSongs and putPlaylists and read
         * back with getSongs and getPlaylists in onHandleWork.
         */
        fun exportSongsAndPlaylists(context: Context, songs: List<Song>?, playlists: List<Playlist>?) {
            if (!ZpevnikApplication.isSyncEnabled()) {
                return
            }
            val intent = createIntent(context)
            intent.action = exportApiAction
            intent.putSongs(songs)
            intent.putPlaylists(playlists)
            JobIntentService.enqueueWork(
                context,
                SyncService::class.java, jobId,
                intent
            )
        }

        /**
         * Each call returns a new Intent, so helpers never share actions or extras between jobs.
         */
        private fun createIntent(context: Context): Intent {
            return Intent()
        }
    }
}
