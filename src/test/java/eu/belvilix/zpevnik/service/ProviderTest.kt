/*
 * Queries two content providers through the content resolver after registering them with
 * Robolectric under their authorities. The song provider must match the search "noha" against the
 * author of only one of two stored songs. The search-suggestion provider must return a saved query
 * when given its prefix.
 */
package eu.belvilix.zpevnik.service

import android.app.SearchManager
import android.net.Uri
import android.provider.SearchRecentSuggestions
import app.database.SongDatabase
import app.database2.AppDatabase
import app.database2.song
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun songProviderSearchesMySongs() {
        SongDatabase.getOrCreateInstance(app).rebuildDatabase()
        AppDatabase.getInstance().songDao.upsert(song("1"))
        AppDatabase.getInstance().songDao.upsert(song("2", author = "Nohavica"))
        Robolectric.setupContentProvider(SongContentProvider::class.java, SongContentProvider.SONGS_NORMAL.authority)
        // The selection names the search query and the argument carries the text; use closes the
        // cursor after counting.
        app.contentResolver.query(SongContentProvider.getDefaultUri(), null, SearchManager.QUERY, arrayOf("noha"), null)!!.use {
            assertEquals(1, it.count)
        }
    }

    @Test
    fun searchSuggestionsAreRemembered() {
        Robolectric.setupContentProvider(SearchSuggestProvider::class.java, SearchSuggestProvider.authority)
        SearchRecentSuggestions(app, SearchSuggestProvider.getSuggestionAuthority(), SearchSuggestProvider.mode)
            .saveRecentQuery("Kryl", null)
        val uri = Uri.parse("content://${SearchSuggestProvider.authority}/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        var count = 0
        // Polls up to 40 times at 50 ms, because SearchRecentSuggestions saves queries on a
        // background thread.
        for (i in 1..40) {
            count = app.contentResolver.query(uri, null, null, arrayOf("Kr"), null)!!.use { it.count }
            if (count > 0) break
            Thread.sleep(50)
        }
        assertEquals(1, count)
    }
}
