/*
 * Exercises the song pager and the screens it starts. Each test runs against a freshly rebuilt
 * database that holds one song with chords. setUp initializes the application and stores that song
 * before every test. open() builds a TextPager from the same load intent the app uses and drains
 * the main looper, so the rendered HTML can be read. Tests act through menu items,
 * started-activity intents and returned results, then check the HTML, the database or the activity
 * state.
 */
package eu.belvilix.zpevnik.lib

import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import app.database.SongDatabase
import app.database2.AppDatabase
import app.settings.KeyDetector
import app.settings.ItemOrderComparator
import app.song.builder.SongBuilder
import app.tasks.SongLoadTask
import eu.belvilix.zpevnik.ChordActivity
import eu.belvilix.zpevnik.EditActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.fragment.TextFragment
import eu.belvilix.zpevnik.music.ScaleType
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.Tone
import eu.belvilix.zpevnik.view.SongTextWebView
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

@RunWith(RobolectricTestRunner::class)
class TextPagerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The chords C, F, G, C are what the transpose checks rely on: one semitone up turns F into F#
     * and G into G#.
     */
    private val song = SongBuilder(id = "h", name = "Holubí dům", authorName = "Uhlíř", text = "[C]Zpívám [F]ptákům [G]a [C]andělům").build()

    @Before
    fun setUp() {
        ZpevnikApplication.initialize(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test")
        // The database is rebuilt before the upsert, so each test starts from a store that holds
        // this song.
        SongDatabase.getOrCreateInstance(app).rebuildDatabase()
        AppDatabase.getInstance().songDao.upsert(song)
    }

    private fun open(s: Song = song): TextPager {
        val intent = SongLoadTask.createIntent(app, SongContextSettings.singletonSong(s))
        val pager = Robolectric.buildActivity(TextPager::class.java, intent).setup().get()
        // Runs the main-thread tasks queued during setup, so the page has loaded its text before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return pager
    }

    private val TextPager.webView get() = findViewById<SongTextWebView>(eu.belvilix.zpevnik.R.id.webview)

    @Test
    fun savedSongOpensWithChordsAndText() {
        val html = open().webView.loadedHtml
        assertTrue(html, html.contains("Holubí dům") && html.contains("ptákům"))
        assertTrue(html, html.contains("href=\"chord://F\">F</a>ptákům"))
    }

    @Test
    fun editedSongIsShownAfterSaving() {
        val pager = open()
        shadowOf(pager).clickMenuItem(R.id.action_edit)
        // The recorded request keeps its intent, and receiveResult needs that intent to route
        // EditActivity's answer back to the pager.
        val editing = shadowOf(pager).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditActivity::class.java, editing.intent).setup().get()
        edit.songField.setText("Nový dům")
        edit.textField.setText("[G]Nový text")
        edit.save.performClick()
        // Delivers the editor's result code and intent as if the user had returned; the idle below
        // lets the pager redraw its current page.
        shadowOf(pager).receiveResult(editing.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val html = pager.pageAdapter.currentFragment!!.textView.loadedHtml
        assertTrue(html, html.contains("Nový dům") && html.contains("Nový text"))
    }

    @Test
    fun songOpenedDirectlyGoesToTheHistory() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("zpevnik_history_playlist", true).commit()
        open()
        val history = { AppDatabase.getInstance().playlistDao.loadHistory(song.ownerId).songs.map { it.id } }
        // Polls at most 100 times at 20 ms, about two seconds, because the history entry may
        // appear only after open() returns.
        repeat(100) { if (history().isEmpty()) Thread.sleep(20) }
        assertEquals(listOf("h"), history())
    }

    @Test
    fun transposeUpMovesTheChords() {
        val view = open().webView
        view.transposeUp()
        assertTrue(view.loadedHtml, view.loadedHtml.contains(">F#</a>") && view.loadedHtml.contains(">G#</a>"))
        // The sus chord checks that transposing changes only the root and keeps the suffix: Asus4
        // becomes A#sus4.
        val sus = open(SongBuilder(id = "s", name = "Sus", authorName = "Uhlíř", text = "[Asus4]la").build()).webView
        sus.transposeUp()
        assertTrue(sus.loadedHtml, sus.loadedHtml.contains(">A#sus4</a>"))
    }

    @Test
    fun savingTheTransposedKeyKeepsTheSongOpen() {
        val pager = open()
        pager.webView.transposeUp()
        shadowOf(pager).clickMenuItem(R.id.action_save_transposed)
        assertFalse(pager.isFinishing)
    }

    @Test
    fun keyOfASimpleSongIsDetected() {
        val sections = KeyDetector.parseSections("[Ami]a [Dmi]b [E]c [Ami]d")
        // rankScales lists the best scale first; A minor chords with the E dominant should rank A
        // aeolian, the natural minor, on top.
        val best = KeyDetector(sections, ScaleType.MAJOR_AND_MINOR, 0.9).rankScales().first()
        assertEquals(Tone.A to ScaleType.AEOLIAN, best.scale.tone to best.scale.type)
    }

    @Test
    fun detectedKeyOfAPlainMinorAndMajorSongIsShown() {
        // Each pair is a song text and the key name the dialog must open with, one minor case and
        // one major case.
        for ((text, key) in listOf("[Ami]a [Dmi]b [E]c [Ami]d" to "A moll", "[C]a [Ami]b [F]c [G]d [C]e" to "C dur")) {
            shadowOf(open(SongBuilder(id = "k", name = "Tónina", authorName = "Uhlíř", text = text).build())).clickMenuItem(R.id.action_detect_key)
            val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
            assertTrue(message, message.startsWith("Tónina: $key "))
        }
    }

    @Test
    fun biggerFontIsKeptInTheDatabaseForTheNextOpening() {
        val first = open()
        val size = first.webView.fontSizeSP
        (first.supportFragmentManager.fragments.single() as TextFragment).increaseFontSize()
        first.finish()
        // The second open() builds a new activity, so the extra point can only come from what the
        // first one stored.
        assertEquals(size + 1, open().webView.fontSizeSP)
    }

    @Test
    fun chordLinkOpensTheChordDiagram() {
        val view = open().webView
        // Calling the client directly stands for tapping a chord link; true means the app took the
        // URL itself, and the chord screen is started on the application, not the pager.
        assertTrue(view.webViewClient.shouldOverrideUrlLoading(view, "chord://Ami"))
        val intent = shadowOf(app).nextStartedActivity
        val chord = Robolectric.buildActivity(ChordActivity::class.java, intent).setup().get()
        assertEquals("Ami" to "mi", chord.title.toString() to chord.suffix)
    }

    @Test
    fun nextSongOfTheAuthorIsTheNextPage() {
        AppDatabase.getInstance().songDao.upsert(SongBuilder(id = "z", name = "Zelená", authorName = "Uhlíř", text = "[Ami]la").build())
        // A pager over the author's songs, starting at index 0; the second song is stored first,
        // so the pager has two pages.
        val intent = SongLoadTask.createIntent(app, SongContextSettings.inAuthors(song, "Uhlíř", 0))
        val pager = Robolectric.buildActivity(TextPager::class.java, intent).setup().get()
        // Switches pages without smooth scrolling; the idle then lets the second page load.
        pager.pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.pageAdapter.count)
        assertEquals("Zelená", pager.pageAdapter.currentFragment!!.song.name)
    }
}
