/*
 * Drives the app's screens under Robolectric against a freshly rebuilt song database and checks
 * what each action leaves in the database and in the activity. Before every test, setUp
 * initializes the application, sets a device id and rebuilds the database. The tests then read and
 * write through the AppDatabase instance that db returns. The fill helper types into an edit
 * screen and presses save, so adding and editing go through one path. Loader results are awaited
 * by polling while idling the main looper, and dialogs are answered through the latest
 * ShadowAlertDialog.
 */
package eu.belvilix.zpevnik

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import app.settings.IntentKeys
import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Song
import android.provider.Settings
import app.database.SongDatabase
import app.database2.AppDatabase
import app.song.builder.SongBuilder
import app.songlist.DraggableSongAdapter
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.fragment.SongsVMFragment
import eu.belvilix.zpevnik.lib.PlaylistSongsActivity
import org.robolectric.shadows.ShadowAlertDialog
import eu.belvilix.zpevnik.text.SongContextSettings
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
import ui.AbstractSongEditActivity

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * A getter rather than a stored value, so each access calls AppDatabase.getInstance again and
     * gets the instance in place after setUp rebuilt the database.
     */
    private val db get() = AppDatabase.getInstance()

    @Before
    fun setUp() {
        // Called before every test, so the application is initialized ahead of the settings and
        // database calls that follow.
        ZpevnikApplication.initialize(RuntimeEnvironment.getApplication())
        // per-device song settings are keyed by the Android id, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "test")
        // Rebuilding gives each test an empty library, so checks such as getAll().single() see
        // only the songs that test wrote.
        SongDatabase.getOrCreateInstance(RuntimeEnvironment.getApplication()).rebuildDatabase()
    }

    /**
     * Sets the three fields as a user would and clicks save, so the activity's own checks and
     * saving run; callers then inspect the database, field errors or finishing state.
     */
    private fun AbstractSongEditActivity.fill(name: String, author: String, text: String) {
        songField.setText(name)
        authorField.setText(author)
        textField.setText(text)
        save.performClick()
    }

    @Test
    fun addedSongIsInTheDatabase() {
        val add = Robolectric.buildActivity(AddActivity::class.java).setup().get()
        add.fill("Holubí dům", "Uhlíř", "[C]Zpívám ptákům")
        // single() fails when the save wrote nothing or more than one song, so it checks both that
        // the save happened and that it happened once.
        val song = db.songDao.getAll().single()
        assertEquals("Holubí dům" to "Uhlíř", song.name to song.authorName)
        // A successful save closes the screen.
        assertTrue(add.isFinishing)
    }

    @Test
    fun emptySongNameIsRefusedWithAMessage() {
        val add = Robolectric.buildActivity(AddActivity::class.java).setup().get()
        // A name made only of a space is expected to be refused like an empty one.
        add.fill(" ", "Uhlíř", "[C]Zpívám ptákům")
        assertEquals(add.getString(R.string.prazdny_song_1_znak_min), add.songField.error)
        // A refused save keeps the screen open and writes nothing.
        assertFalse(add.isFinishing)
        assertTrue(db.songDao.getAll().isEmpty())
    }

    @Test
    fun ownSongIsEditedAndTheContextReturned() {
        val song = SongBuilder(id = "stara", name = "Stará", authorName = "Kryl", text = "[G]la", bpm = 90f).build()
        db.songDao.upsert(song)
        val intent = Intent(RuntimeEnvironment.getApplication(), EditActivity::class.java)
        // The song reaches EditActivity as extras that SongContextSettings.singletonSong puts into
        // the intent; the prefilled name checked next comes from them.
        SongContextSettings.singletonSong(song).putExtras(intent)
        val edit = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        assertEquals("Stará", edit.songField.text.toString())
        edit.fill("Nová", "Kryl", "[G]la la")
        // findById is given the original song: the edit keeps id "stara", so that same row must
        // now hold the new name and text.
        assertEquals("Nová" to "[G]la la", db.songDao.findById(song).let { it.name to it.text })
        // RESULT_OK tells the caller that the song was changed.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
    }

    @Test
    fun aboutShowsTheVersionAndCounts() {
        // Three songs by two authors, so the about page must report 3 songs and 2 authors.
        listOf("a" to "Kryl", "b" to "Kryl", "c" to "Nohavica").forEach { (id, author) ->
            db.songDao.upsert(SongBuilder(id = id, name = id, authorName = author, text = "la").build())
        }
        val html = Robolectric.buildActivity(AboutActivity::class.java).setup().get().buildAboutHtml()
        // The whole html is passed as the failure message, so a missing line shows the full page.
        listOf("Verze: 1.29.00", "Písní v zpěvníku: 3", "Autorů: 2").forEach { assertTrue(html, html.contains(it)) }
    }

    @Test
    fun songsOfALocalAuthorAreListed() {
        listOf("a" to "Kryl", "b" to "Kryl", "c" to "Nohavica").forEach { (id, author) ->
            db.songDao.upsert(SongBuilder(id = id, name = id, authorName = author, text = "la").build())
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), VysledkySongyActivity::class.java)
            .putExtra(IntentKeys.authorNameExtra, "Kryl").putExtra(IntentKeys.typeExtra, KnownSourceType.LOCAL.stringName)
        val screen = Robolectric.buildActivity(VysledkySongyActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.vysledky)
        // the loader runs on its own thread and delivers on the main looper
        repeat(100) { if (list.adapter.count == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        // Only Kryl's songs a and b are listed, in that order; Nohavica's c must not appear.
        assertEquals(listOf("a", "b"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as Song).id })
        // The title is the author name followed by the number of listed songs.
        assertEquals("Kryl (2)", screen.title.toString())
    }

    @Test
    fun playlistSongsAreAddedAndReordered() {
        val songs = listOf("a", "b", "c").map { SongBuilder(id = it, name = it, authorName = "Kryl", text = "la").build() }
        songs.forEach { db.songDao.upsert(it) }
        val playlist = ImmutablePlaylist("p1", -1, null, "Táborák")
        db.playlistDao.insert(playlist)
        // Only a and b go into the playlist, and the test expects c, the one song left, to be the
        // picker's first row.
        db.playlistDao.addSongs(songs.take(2), playlist)
        val intent = Intent(RuntimeEnvironment.getApplication(), PlaylistSongsActivity::class.java)
            .putExtra(IntentKeys.playlistExtra, playlist)
        val screen = Robolectric.buildActivity(PlaylistSongsActivity::class.java, intent).setup().get()
        // add "c" in the song picker
        shadowOf(screen).clickMenuItem(R.id.action_playlist_add_song)
        val picker = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).listView
        // performItemClick needs a row view, which getView builds for position 0.
        picker.performItemClick(picker.adapter.getView(0, null, picker), 0, 0)
        // drag the first song one row down, as ItemTouchHelper reports it
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.songs_fragment_vm) as SongsVMFragment
        val adapter = fragment.songRecyclerView.adapter as DraggableSongAdapter
        // onItemMove moves row 0 down to row 1 and onItemClear ends the drag; the expected
        // database order b, a, c shows the new order is stored by then.
        adapter.onItemMove(0, 1)
        adapter.onItemClear()
        assertEquals(listOf("b", "a", "c"), db.playlistDao.getFullyLoaded(playlist).songs.map { it.id })
    }

    @Test
    fun deletedPlaylistClosesItsScreen() {
        val playlist = ImmutablePlaylist("p1", -1, null, "Táborák")
        db.playlistDao.insert(playlist)
        val intent = Intent(RuntimeEnvironment.getApplication(), PlaylistSongsActivity::class.java)
            .putExtra(IntentKeys.playlistExtra, playlist)
        val screen = Robolectric.buildActivity(PlaylistSongsActivity::class.java, intent).setup().get()
        shadowOf(screen).clickMenuItem(R.id.action_delete)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the deletion posted before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(db.playlistDao.getAll().isEmpty())
        assertTrue(screen.isFinishing)
    }
}
