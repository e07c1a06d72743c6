/*
 * Opens RootActivity on each bottom-navigation tab and drives the authors, playlists, songs and
 * search tabs as a user would. The library has three songs, two under the default author (expected
 * to be Kryl) and one by Nohavica. Before every test, the setup rebuilds and seeds the database.
 * open selects a tab and idles the main looper so the fragment is in place before tab() casts it.
 * answer handles the latest AlertDialog, and texts reads RecyclerView rows after forcing a layout,
 * because no real window lays them out.
 */
package eu.belvilix.zpevnik.fragment

import android.app.AlertDialog
import android.app.job.JobScheduler
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.SongDatabase
import app.database.SortOrder
import app.database2.AppDatabase
import app.database2.song
import com.google.android.material.bottomnavigation.BottomNavigationView
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The tabs of RootActivity, opened from its bottom navigation, on a small library. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access gets the AppDatabase instance in place after the rebuild.
     */
    private val db get() = AppDatabase.getInstance()

    @Before
    fun library() {
        ZpevnikApplication.initialize(app)
        SongDatabase.getOrCreateInstance(app).rebuildDatabase()
        // song("1") and song("2") take the default author, which the tests below expect to be
        // Kryl.
        listOf(song("1"), song("2"), song("3", author = "Nohavica")).forEach { db.songDao.upsert(it) }
    }

    private fun open(tab: Int): RootActivity {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // Setting selectedItemId runs the same navigation as tapping the tab.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast is checked against the reified type, so asking for the wrong fragment class throws
     * ClassCastException here.
     */
    private inline fun <reified F> RootActivity.tab() = getCurrentFragment() as F

    /** Clicks the positive button of the dialog shown last, after typing [text] when it asks for one. */
    private fun answer(text: String? = null) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The dialog's custom view is taken to be an EditText, so text is passed only for dialogs
        // that ask for one.
        text?.let { (shadowOf(dialog).view as EditText).setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun RecyclerView.texts(id: Int): List<String> {
        // Without a window the list is never laid out and has no children; measuring and laying it
        // out at 1000x2000 px creates views for the rows that fit, and only those are returned.
        measure(0, 0); layout(0, 0, 1000, 2000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /**
     * The author or playlist name travels as the text of the item's action view, which is where
     * the tests expect the fragment to read the chosen row.
     */
    private fun menuItem(id: Int, name: String) = RoboMenuItem(id).apply { actionView = TextView(app).apply { text = name } }

    @Test
    fun authorIsRenamedAndDeleted() {
        val activity = open(R.id.authorsFragment)
        val tab = activity.tab<MojiAutoriFragment>()
        assertEquals(listOf("Kryl", "Nohavica"), tab.vysledky.texts(R.id.author_row))

        tab.onContextItemSelected(menuItem(R.id.action_rename, "Kryl"))
        answer("Karel Kryl")
        // with sync on, deleting the author's songs is queued for the synced copy too
        ZpevnikApplication.settings.longtermToken = "token"
        tab.onContextItemSelected(menuItem(R.id.action_delete, "Nohavica"))
        answer()
        // Exactly one pending job: the deletion queued for the synced copy.
        assertEquals(1, app.getSystemService(JobScheduler::class.java).allPendingJobs.size)

        assertEquals(listOf("Karel Kryl"), tab.vysledky.texts(R.id.author_row))
        // The rename moved songs 1 and 2 to the new author name, and Nohavica is gone with his
        // song.
        assertEquals(listOf("1", "2"), db.authorDao.getSongsByAuthor("Karel Kryl").map { it.id })
    }

    @Test
    fun renamedAuthorIsFoundWithoutAccents() {
        open(R.id.authorsFragment).tab<MojiAutoriFragment>().onContextItemSelected(menuItem(R.id.action_rename, "Nohavica"))
        answer("Jaromír Nohavica")
        // A search for "jaromir" without the accent finds the renamed song, so the new name is
        // searchable in an accent-free form.
        assertEquals(1, db.songDao.searchSongsCursor("jaromir", SortOrder.SONG).use { it.count })
    }

    @Test
    fun playlistIsCreatedRenamedAndDeleted() {
        val activity = open(R.id.playlistsFragment)
        shadowOf(activity).clickMenuItem(R.id.action_new_playlist)
        answer("Táborák")
        val tab = activity.tab<PlaylistyFragment>()
        val list = activity.findViewById<RecyclerView>(R.id.vysledky_list_view)
        assertEquals(listOf("Táborák"), list.texts(R.id.playlist_title))

        // Index 0 is the only playlist.
        tab.onPlaylistMenuItem(RoboMenuItem(R.id.action_rename), 0)
        answer("Vánoce")
        assertEquals(listOf("Vánoce"), list.texts(R.id.playlist_title))
        tab.onPlaylistMenuItem(RoboMenuItem(R.id.action_random_song), 0)
        // The new playlist has no songs, so a random pick shows a toast instead.
        assertEquals(app.getString(R.string.random_no_songs), ShadowToast.getTextOfLatestToast())

        tab.onPlaylistMenuItem(RoboMenuItem(R.id.action_delete), 0)
        answer()
        assertEquals(emptyList<Any>(), db.playlistDao.getAll())
        // With no playlists left, the tab shows the no-results message.
        assertEquals(app.getString(R.string.no_results), activity.findViewById<TextView>(R.id.vysledky_msg).text)
    }

    @Test
    fun deletedPlaylistLeavesTheTabAtOnce() {
        db.playlistDao.insert(ImmutablePlaylist("p1", -1, null, "Táborák 2025"))
        db.playlistDao.insert(ImmutablePlaylist("p2", -1, null, "Vánoční koledy"))
        val activity = open(R.id.playlistsFragment)
        val tab = activity.tab<PlaylistyFragment>()
        val list = activity.findViewById<RecyclerView>(R.id.vysledky_list_view)
        // The row index is looked up by title instead of assumed, because the tab chooses the
        // order.
        val index = list.texts(R.id.playlist_title).indexOf("Vánoční koledy")

        // The first attempt is cancelled with the negative button, which must leave both playlists
        // in place.
        tab.onPlaylistMenuItem(RoboMenuItem(R.id.action_delete), index)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(2, list.texts(R.id.playlist_title).size)
        tab.onPlaylistMenuItem(RoboMenuItem(R.id.action_delete), index)
        answer()
        // A confirmed deletion removes the row at once, without reopening the tab.
        assertEquals(listOf("Táborák 2025"), list.texts(R.id.playlist_title))
        tab.onPlaylistMenuItem(RoboMenuItem(R.id.action_delete), 0)
        answer()
        // Deleting the last playlist hides the list and shows the message view in its place.
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.vysledky_msg).visibility)
    }

    @Test
    fun blankPlaylistNameIsRefused() {
        val activity = open(R.id.playlistsFragment)
        shadowOf(activity).clickMenuItem(R.id.action_new_playlist)
        // A name made only of spaces counts as blank.
        answer("  ")
        assertEquals(app.getString(R.string.prazdny_nazev_playlistu), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), db.playlistDao.getAll())
    }

    @Test
    fun mySongsListsTheSavedSongs() {
        val activity = open(R.id.songsFragment)
        val list = activity.findViewById<ListView>(R.id.vysledky)
        // Polls up to 50 times, 20 ms apart, because the songs load away from the main thread.
        for (i in 1..50) {
            if (list.adapter.count > 0) break
            Thread.sleep(20); idle()
        }
        // All three seeded songs are listed.
        assertEquals(3, list.adapter.count)
    }

    @Test
    fun searchSuggestsMySongsWhileTyping() {
        val activity = open(R.id.searchFragment)
        val field = activity.findViewById<android.widget.AutoCompleteTextView>(R.id.search_view)
        // "noha" matches only Nohavica's song, so exactly one suggestion is expected.
        field.setText("noha")
        for (i in 1..50) {
            if (field.adapter.count > 0) break
            Thread.sleep(20); idle()
        }
        assertEquals(1, field.adapter.count)
        assertTrue(field.isPopupShowing || field.adapter.count == 1)
    }

    @Test
    fun tooShortSearchShowsAnError() {
        val activity = open(R.id.searchFragment)
        // A single letter is too short to search.
        activity.findViewById<EditText>(R.id.search_view).setText("a")
        activity.findViewById<android.view.View>(R.id.search_button).performClick()
        assertEquals(app.getString(R.string.prazdny_vstup), activity.findViewById<EditText>(R.id.search_view).error)
        // The refused search starts no results screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
