/*
 * Exercises the song, author, playlist and song-settings DAOs against a database rebuilt empty
 * before each test. Covers song round trips and author lookup, playlist editing, the history limit
 * and settings per device. The song helper is shared with the other database tests.
 */
package app.database2

import app.database.SongDatabase
import app.song.builder.SongBuilder
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.SongSettings
import eu.belvilix.zpevnik.util.Tone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each song is named "Píseň <id>" and has the text "[C]la la"; the author defaults to Kryl and the
 * key to null.
 */
fun song(id: String, author: String = "Kryl", key: Tone? = null) =
    SongBuilder(id = id, name = "Píseň $id", authorName = author, text = "[C]la la", key = key).build()

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // Rebuilding before each test gives every test an empty database; the AppDatabase instance
        // is fetched afterwards.
        SongDatabase.getOrCreateInstance(RuntimeEnvironment.getApplication()).rebuildDatabase()
        db = AppDatabase.getInstance()
    }

    @Test
    fun songIsSavedReadBackAndFoundByAuthor() {
        db.songDao.upsert(song("1", key = Tone.values()[2]))
        db.songDao.upsert(song("2"))
        db.songDao.upsert(song("3", author = "Nohavica"))
        // A stored key is read back as given, and song 2's null key stays null.
        assertEquals(song("1", key = Tone.values()[2]).key, db.songDao.findById(song("1")).key)
        assertNull(db.songDao.findById(song("2")).key)
        assertEquals("[C]la la", db.songDao.findById(song("2")).text)
        // Only Kryl's songs are returned, 1 then 2; song 3 by Nohavica is left out.
        assertEquals(listOf("1", "2"), db.authorDao.getSongsByAuthor("Kryl").map { it.id })
        // accent-free search finds "Píseň"
        assertEquals(3, db.songDao.searchSongsCursor("pisen", app.database.SortOrder.SONG).use { it.count })
    }

    @Test
    fun playlistSongsAreAddedRemovedAndReordered() {
        val songs = listOf(song("a"), song("b"), song("c"))
        songs.forEach { db.songDao.upsert(it) }
        val playlist = ImmutablePlaylist("p1", -1, null, "Táborák")
        db.playlistDao.insert(playlist)
        // The playlist starts as a, b, c. Removing b leaves a, c, and inserting a at position 1
        // moves it rather than adding a copy, giving c, a.
        db.playlistDao.addSongs(songs, playlist)
        db.playlistDao.removeSong(songs[1], playlist)
        db.playlistDao.addSongAtPosition(playlist, SongAtPosition(songs[0], 1))
        assertEquals(listOf("c", "a"), db.playlistDao.getFullyLoaded(playlist).songs.map { it.id })
        // A count of 2 confirms the move left no duplicate entry.
        assertEquals(2, db.playlistDao.getAllWithCounts().single().size)
    }

    @Test
    fun historyKeepsTheLatestFifty() {
        (1..55).forEach { db.songDao.upsert(song("$it")); db.playlistDao.moveSongToTop(song("$it")) }
        // Song 10 is already in the history, and moving it again brings it to the front without a
        // second entry.
        db.playlistDao.moveSongToTop(song("10"))
        val history = db.playlistDao.loadHistory(-1).songs.map { it.id }
        assertEquals(50, history.size)
        // The history holds at most 50 songs, newest first: 10, then 55 and 54.
        assertEquals(listOf("10", "55", "54"), history.take(3))
    }

    @Test
    fun songSettingsAreKept() {
        db.songDao.upsert(song("s"))
        db.songSettingsDao.upsert(SongSettings(song("s"), "dev", 3, 18, "serif"))
        // A second upsert for the same song and device replaces the first row.
        db.songSettingsDao.upsert(SongSettings(song("s"), "dev", 5, 20, "serif"))
        assertEquals(SongSettings(song("s"), "dev", 5, 20, "serif"), db.songSettingsDao.findSettings(song("s"), "dev"))
        // Settings are kept per device, so another device id finds nothing.
        assertNull(db.songSettingsDao.findSettings(song("s"), "other"))
    }
}
