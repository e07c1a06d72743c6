/*
 * Searches every enabled source in parallel for a query, with one thread per source, and gathers
 * songs and authors into per-source maps that become a SearchAllResult. Each thread runs a song
 * search unless the type is AUTHORS, and an author search unless it is SONGS, so any other type
 * runs both. Progress goes as percentages to a weakly held listener. Errors go to its onError, or
 * to the application log once the listener is gone. onCancelLoad sets a flag that threads check
 * before starting each search.
 */
package app.loader

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import app.progress.ProgressInfo
import app.progress.ProgressListener
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SearchAllResult
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.Song
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

internal class SearchLoader(context: Context, private val query: String, private val enabledTypes: Array<KnownSourceType>, private val what: SearchType, listener: ProgressListener) : AsyncTaskLoader<SearchAllResult>(context) {
    private val listenerRef: WeakReference<ProgressListener> = WeakReference(listener)
    /**
     * Volatile because worker threads read it while onCancelLoad writes it from another thread; a
     * search already in flight is not interrupted.
     */
    @Volatile
    private var cancelled: Boolean = false

    /**
     * Reports progress from the current count before searching, then advances the shared counter
     * on success; on failure it reports the error and returns an empty list without advancing, so
     * the bar can end below 100.
     */
    private fun searchAuthors(totalSources: Int, progress: AtomicInteger, sourceType: KnownSourceType): List<Author> {
        val serviceFactory = AbstractActivity.Navigator.createServiceFactory(sourceType, context)
        notifyProgress(ProgressInfo(100 * progress.get().toFloat() / totalSources.toFloat(), sourceType.hostname))
        try {
            val results = serviceFactory.sourceHelper.findAuthors(query)
            notifyProgress(ProgressInfo(100 * progress.incrementAndGet().toFloat() / totalSources.toFloat(), sourceType.hostname))
            return results
        } catch (e: Exception) {
            notifyError(e)
            return listOf()
        }

    }

    /**
     * Same progress and error handling as searchAuthors, but against the source's song service.
     */
    private fun searchSongs(totalSources: Int, progress: AtomicInteger, sourceType: KnownSourceType): List<Song> {
        val serviceFactory = AbstractActivity.Navigator.createServiceFactory(sourceType, context)
        notifyProgress(ProgressInfo(100 * progress.get().toFloat() / totalSources.toFloat(), sourceType.hostname))
        try {
            val results = serviceFactory.songService.searchSongs(query)
            notifyProgress(ProgressInfo(100 * progress.incrementAndGet().toFloat() / totalSources.toFloat(), sourceType.hostname))
            return results
        } catch (e: Exception) {
            notifyError(e)
            return listOf()
        }

    }

    override fun loadInBackground(): SearchAllResult {
        // Reset on each run so an earlier cancel does not skip this load's searches.
        cancelled = false
        val allSongs = HashMap<KnownSourceType, List<Song>>()
        val allAuthors = HashMap<KnownSourceType, List<Author>>()
        // With TITLE each source runs two searches, so it counts two steps per source: with 3
        // sources the total is 6, and each finished search adds about 16.7 percent.
        val totalSources = if (SearchType.TITLE == what) enabledTypes.size * 2 else enabledTypes.size
        // Shared by all threads; incrementAndGet keeps concurrent completions from losing counts.
        val searchProgress = AtomicInteger(0)
        // One count per source thread, released in finally so await returns even when a thread
        // throws.
        val latch = CountDownLatch(enabledTypes.size)
        for (sourceType in enabledTypes) {
            object : Thread() {
                override fun run() {
                    try {
                        if (!cancelled && SearchType.AUTHORS != what) {
                            val songs = searchSongs(totalSources, searchProgress, sourceType)
                            // The maps are plain HashMaps written from several threads, so each
                            // put is locked on its map.
                            synchronized(allSongs) {
                                allSongs[sourceType] = songs
                            }
                        }
                        if (!cancelled && SearchType.SONGS != what) {
                            val authors = searchAuthors(totalSources, searchProgress, sourceType)
                            synchronized(allAuthors) {
                                allAuthors[sourceType] = authors
                            }
                        }
                    } catch (e: Exception) {
                        notifyError(e)
                    } finally {
                        latch.countDown()
                    }
                }
            }.start()
        }
        try {
            // Blocks the loader's background thread until every source thread has finished or
            // skipped its work; if interrupted, it returns whatever the maps hold so far.
            latch.await()
        } catch (e: InterruptedException) {
            notifyError(e)
        }

        return SearchAllResult(allSongs, allAuthors)
    }

    public override fun onCancelLoad(): Boolean {
        cancelled = true
        return true
    }

    private fun notifyError(exception: Exception) {
        val ref = listenerRef.get()
        if (ref != null) {
            ref.onError(exception)
        } else {
            // With no listener left, the error is logged instead of being lost.
            ZpevnikApplication.logException(exception)
        }
    }

    private fun notifyProgress(progress: ProgressInfo) {
        val ref = listenerRef.get()
        ref?.onProgress(progress)

    }
}
