/*
 * Sends one query to each enabled source type on its own thread and collects songs and authors per
 * type into two maps guarded by synchronized blocks. It then blocks until every thread has
 * finished. Progress is reported as the percentage of completed searches. A failure in one source
 * goes to the listener or the application log and leaves an empty list for that source.
 */
package eu.belvilix.zpevnik.task.loader

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Author
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.SearchAllResult
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.progress.ProgressInfo
import eu.belvilix.zpevnik.progress.ProgressListener
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

/**
 * Searches songs and/or authors in all enabled source types, one thread per source type.
 */
class SearchAllAsyncLoader(context: Context, private val query: String, private val enabledTypes: Array<KnownSourceType>,
                           private val what: SearchType,
                           listener: ProgressListener) : AsyncTaskLoader<SearchAllResult>(context) {

    /**
     * Volatile because the worker threads read it while cancelLoad writes it from another thread.
     */
    @Volatile
    internal var canceled: Boolean = false
    private val listener: WeakReference<ProgressListener> = WeakReference(listener)

    /**
     * Falls back to the application log when the listener has been collected, so the error still
     * gets recorded.
     */
    internal fun publishException(e: Exception) {
        if (listener.get() == null) {
            ZpevnikApplication.logException(e)
        } else {
            listener.get().onProgressException(e)
        }
    }

    private fun publishProgress(info: ProgressInfo) {
        if (listener.get() != null) {
            listener.get().update(info)
        }
    }

    override fun cancelLoad(): Boolean {
        this.canceled = true
        return true
    }

    /**
     * Reports the current completed count before the call and the incremented count after it. For
     * example, with maxCount 4 and one search already done, it sends 25 and then 50, if no other
     * thread finishes in between. A failure is published and yields an empty list, so the caller
     * still records an entry for this type.
     */
    internal fun searchSongs(maxCount: Int, count: AtomicInteger, type: KnownSourceType): List<Song> {
        val service = AbstractActivity.getServiceFactory(type, context)
        val maxF = maxCount.toFloat()
        publishProgress(ProgressInfo(count.get().toFloat() * 100f / maxF, type.hostname))
        try {
            val res = service.songService.searchSongs(query)
            publishProgress(ProgressInfo((count.incrementAndGet()).toFloat() * 100f / maxF, type.hostname))
            return res
        } catch (e: Exception) {
            publishException(e)
            return listOf()
        }

    }

    /**
     * Mirrors searchSongs for authors and shares the same counter, so both kinds of search advance
     * one common percentage.
     */
    internal fun searchAuthors(maxCount: Int, count: AtomicInteger, type: KnownSourceType): List<Author> {
        val service = AbstractActivity.getServiceFactory(type, context)
        val maxF = maxCount.toFloat()
        publishProgress(ProgressInfo(count.get().toFloat() * 100f / maxF, type.hostname))
        try {
            val res = service.authorService.searchAuthors(query)
            publishProgress(ProgressInfo((count.incrementAndGet()).toFloat() * 100f / maxF, type.hostname))
            return res
        } catch (e: Exception) {
            publishException(e)
            return listOf()
        }

    }

    override fun loadInBackground(): SearchAllResult {
        canceled = false
        val foundSongsByType = HashMap<KnownSourceType, List<Song>>()
        val foundAuthorsByType = HashMap<KnownSourceType, List<Author>>()

        // Each enabled type runs one search per requested kind. With 3 types and TITLE, maxCount
        // is 6, so each finished search adds about 16.7 percent.
        val maxCount: Int
        if (SearchType.TITLE == what) {
            //search in songs and authors
            maxCount = enabledTypes.size * 2
        } else {
            //search only in songs or only in authors
            maxCount = enabledTypes.size
        }

        val count = AtomicInteger()
        // The latch counts threads, not searches. An empty enabledTypes gives a zero latch, so
        // await returns at once with empty maps and maxCount 0 is never used as a divisor.
        val latch = CountDownLatch(enabledTypes.size)

        for (type in enabledTypes) {
            object : Thread() {
                override fun run() {
                    try {
                        // Cancellation is checked only before each search, and a search already in
                        // progress runs to completion.
                        if (!canceled && SearchType.AUTHORS != what) { //search in songs and authors or only in songs
                            val songs = searchSongs(maxCount, count, type)
                            synchronized(foundSongsByType) {
                                foundSongsByType.put(type, songs)
                            }
                        }

                        if (!canceled && SearchType.SONGS != what) { //search in songs and authors or only in authors
                            val authors = searchAuthors(maxCount, count, type)
                            synchronized(foundAuthorsByType) {
                                foundAuthorsByType.put(type, authors)
                            }
                        }
                    } catch (e: Exception) {
                        publishException(e)
                    } finally {
                        // Counting down in finally lets await return even when a thread throws.
                        latch.countDown()
                    }
                }
            }.start()
        }

        try {
            // Blocks the loader thread. If interrupted, the error is published and whatever the
            // maps hold so far is returned.
            latch.await()
        } catch (e: InterruptedException) {
            publishException(e)
        }

        return SearchAllResult(foundSongsByType, foundAuthorsByType)
    }
}
