/*
 * Runs the online song search against a local SongSiteServer. setUp starts the server, points the
 * song sites' URL preferences at it and enables only two sources. The tests build the search
 * screens with Robolectric and wait through waitFor, which sleeps and idles the main looper until
 * the background work has posted its results. Together they cover search results and opening a
 * song, toolbar suggestions, saving one song or all of an author's songs, the other sites' parsers
 * and a server that is down.
 */
package eu.belvilix.zpevnik

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.database2.AppDatabase
import app.settings.ChordValidator
import app.settings.IntentKeys
import app.settings.SourceTypeIcons
import app.songs2.SongSource
import app.tasks.SongSaveTask
import app.tasks.SongLoadTask
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import eu.belvilix.zpevnik.vysledky.SongPopulator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import sites.SongSiteServer
import eu.belvilix.zpevnik.text.SongContextSettings
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OnlineSearchTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the server pick a free port, and start returns it.
     */
    private val server = SongSiteServer(0)
    private var base = ""

    @Before
    fun setUp() {
        ZpevnikApplication.initialize(app)
        // Each test gets a base URL with the port it actually got; pointSites and the other-sites
        // test build the site paths on it.
        base = "http://127.0.0.1:${server.start()}/"
        pointSites(base)
    }

    @After
    fun tearDown() = server.stop()

    /** The sites' base URLs go to the stand-in server; only KN, BR (and the local songs) are searched. */
    private fun pointSites(url: String) {
        // Only the KN and BR preferences get URLs, and every enabled source type is switched off
        // except those two.
        val prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
        prefs.putString("zpevnik_site_kytarove_nebe", url + "kn/").putString("zpevnik_site_brnkni", url + "br/")
        AbstractActivity.getEnabledSourceTypes(app).filterNotNull().forEach {
            prefs.putBoolean(SourceTypeIcons.serverKey(it), it == KnownSourceType.KYTAROVE_NEBE || it == KnownSourceType.BRNKNI)
        }
        prefs.commit()
    }

    /**
     * Polls up to 200 times with 20 ms sleeps, about 4 s in all, idling the main looper between
     * tries. It never throws on timeout, so the caller's assertion reports the failure.
     */
    private fun waitFor(done: () -> Boolean) =
        repeat(200) { if (!done()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }

    private fun search(query: String): VysledkyMixActivity {
        val intent = Intent(app, VysledkyMixActivity::class.java).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
        val screen = Robolectric.buildActivity(VysledkyMixActivity::class.java, intent).setup().get()
        // The search is done once the progress view is no longer visible.
        waitFor { screen.findViewById<android.view.View>(R.id.progress).visibility != android.view.View.VISIBLE }
        return screen
    }

    @Test
    fun searchShowsTheMatchingSongOfBothSitesAndOpensItsText() {
        val screen = search("ranní")
        val list = screen.findViewById<ExpandableListView>(R.id.vysledky)
        val adapter = list.expandableListAdapter
        // Flattens the children of every group into one list of rows.
        val rows = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { adapter.getChild(g, it) } }
        // (a song saved by another test may also come from the local songs)
        val songs = rows.filterIsInstance<SongPopulator>().filter { it.type() != KnownSourceType.LOCAL }.map { it.getSong() }
        // One match per enabled site, so exactly two.
        assertEquals(2, songs.size)
        assertEquals(setOf(KnownSourceType.KYTAROVE_NEBE, KnownSourceType.BRNKNI), songs.map { it.source }.toSet())
        assertTrue(songs.all { it.name == "Ranní káva" && it.authorName == "Kapela Modrá" })
        // opening the song (as a tap on it does) fetches its text for the viewer
        val open = SongLoadTask(screen, SongContextSettings.singletonSong(songs[0])).execute(songs[0])
        assertEquals("[C]Ráno vstanu, [G]kávu dám si\n[Am]den je dlouhý, [F]nikam nespěchám", open.get(5, TimeUnit.SECONDS).text)
    }

    @Test
    fun aSearchedQueryIsSuggestedInTheToolbarSearch() {
        search("ranní")
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val searchView = root.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        // Robolectric's SearchManager gives no SearchableInfo; it is read from the manifest's meta-data as Android does
        val info = ReflectionHelpers.callStaticMethod<SearchableInfo>(SearchableInfo::class.java, "getActivityMetaData", from(Context::class.java, app),
            from(ActivityInfo::class.java, app.packageManager.getActivityInfo(root.componentName, PackageManager.GET_META_DATA)), from(Int::class.java, 0))
        searchView.setSearchableInfo(info)
        // Calls the framework's suggestion query for the prefix "ran" with a limit of 10. The
        // cursor is closed after counting.
        val suggestions = { ReflectionHelpers.callInstanceMethod<Cursor>(searchView.suggestionsAdapter, "getSearchManagerSuggestions",
            from(SearchableInfo::class.java, info), from(String::class.java, "ran"), from(Int::class.java, 10)).use { it.count } }
        waitFor { suggestions() > 0 }
        // The one earlier "ranní" search gives exactly one suggestion for "ran".
        assertEquals(1, suggestions())
    }

    @Test
    fun savingASongStoresItsTextInTheDatabase() {
        // The song is first found directly through the KN service; the screen only supplies the
        // context for the save task.
        val song = SongSource.KN.songService.searchSongs("večerní").single()
        val screen = search("večerní")
        SongSaveTask(screen, song).execute(song)
        // The save runs in the background, so the test waits until the song exists in the
        // database.
        waitFor { AppDatabase.getInstance().songDao.exists(song) }
        val saved = AppDatabase.getInstance().songDao.findById(song)
        assertEquals("[Dm]Vlak už jede, [A]světla svítí\n[Dm]kolej zpívá [A]do tmy", saved.text)
        // a failed fetch closes the progress dialog, which the user can't cancel
        server.stop()
        SongSaveTask(screen, song).execute(song)
        // The progress dialog shown by the failing save.
        val progress = ShadowDialog.getLatestDialog()
        waitFor { !progress.isShowing }
        assertFalse(progress.isShowing)
    }

    @Test
    fun authorsSongsAreListedAndAllSaved() {
        // The author is looked up through BR's source helper and passed to the screen in the
        // intent extras.
        val author = SongSource.BR.sourceHelper.findAuthors("modrá").single()
        val intent = Intent(app, VysledkySongyActivity::class.java).putExtra(IntentKeys.authorExtra, author)
            .putExtra(IntentKeys.authorNameExtra, author.name).putExtra(IntentKeys.typeExtra, KnownSourceType.BRNKNI.stringName)
        val screen = Robolectric.buildActivity(VysledkySongyActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.vysledky)
        waitFor { list.adapter.count > 0 }
        // Both of the author's songs are listed, in this order.
        assertEquals(listOf("Ranní káva", "Večerní vlak"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as Song).name })
        // the unpaid build hides "Uložit vše"; paid (as a purchase sets it), the item shows and is clicked
        val saveAll = { screen.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.action_save).isVisible }
        assertFalse(saveAll())
        ZpevnikApplication.settings.enableFlag()
        // Invalidating the menu and idling the looper rebuilds it with the flag now set.
        screen.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(saveAll())
        shadowOf(screen).clickMenuItem(R.id.action_save)
        // Save-all stores every listed song, so the test waits for the second one.
        waitFor { AppDatabase.getInstance().songDao.exists(list.adapter.getItem(1) as Song) }
        assertEquals("[Dm]Vlak už jede, [A]světla svítí\n[Dm]kolej zpívá [A]do tmy",
            AppDatabase.getInstance().songDao.findById(list.adapter.getItem(1) as Song).text)
    }

    @Test
    fun theOtherSitesFindTheMatchingSongAndItsText() {
        // Each site is pointed at a path named after its enum name, lower-cased. For example,
        // SongSource.AGAMA gets base + "agama/".
        for (site in listOf(SongSource.AT, SongSource.AGAMA, SongSource.SM, SongSource.VZ, SongSource.PA, SongSource.ZWZ)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("zpevnik_site_" + site.songService.sourceType.stringName, base + site.name.lowercase() + "/").commit()
            val song = site.songService.searchSongs("ranní").single()
            assertEquals("Ranní káva" to "Kapela Modrá", song.name to song.authorName)
            // The fetched text is compared after ChordValidator.normalize, so each site's output
            // must normalize to the same bracketed-chord text.
            assertEquals("[C]Ráno vstanu, [G]kávu dám si\n[Am]den je dlouhý, [F]nikam nespěchám", ChordValidator.normalize(site.songService.fetchDetails(song).text))
            val author = site.sourceHelper.findAuthors("modrá").single()
            assertEquals(listOf("Ranní káva", "Večerní vlak"), site.sourceHelper.findSongsByAuthor(author).map { it.name })
        }
    }

    @Test
    fun aSiteDownShowsTheErrorAndNoResults() {
        // With the server down before the search, the screen shows the no-results text and an
        // alert dialog.
        server.stop()
        val screen = search("ranní")
        assertEquals(app.getString(R.string.no_results), screen.findViewById<TextView>(R.id.vysledky_msg).text.toString())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null)
    }
}
