/*
 * Checks that opening a version-14 database through SongDatabase upgrades it without losing the
 * author, the song or the per-device song settings.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database2.SongDao
import app.database2.SongSettingsDao
import app.database2.song
import eu.belvilix.zpevnik.bo.SongSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SongDatabaseTest {
    @Test
    fun upgradeFromVersion14KeepsSongsAndSettings() {
        val app = RuntimeEnvironment.getApplication()
        // A plain helper at version 14 creates the old schema in a new file named "OLD". Because
        // the file is new, onCreate runs. Closing it straight away leaves the file for
        // SongDatabase to open and upgrade.
        object : SQLiteOpenHelper(app, "OLD", null, 14) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE author(id TEXT, nazev TEXT, source TEXT, PRIMARY KEY(id, source))")
                db.execSQL("CREATE TABLE song(id TEXT, nazev TEXT, source TEXT, obsah TEXT, typ TEXT, stp INTEGER, author_id INTEGER, PRIMARY KEY(id, source))")
                db.execSQL("CREATE TABLE song_settings(song_id TEXT, device_id TEXT, source TEXT, font TEXT, font_size TEXT, autoscroll_speed TEXT)")
                db.execSQL("INSERT INTO author VALUES ('k', 'Kryl', 'local')")
                // The song's author_id column holds 'k', the id of the Kryl row, and that link is
                // how authorName is resolved after the upgrade.
                db.execSQL("INSERT INTO song VALUES ('1', 'Píseň 1', 'local', 'text', 'akordy', 0, 'k')")
                db.execSQL("INSERT INTO song_settings VALUES ('1', 'dev', 'local', 'serif', '18', '3')")
            }

            // Left empty, since this helper only ever creates the file.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase.close()

        val upgraded = SongDatabase(app, "OLD")
        assertEquals("Kryl", SongDao(upgraded).findById(song("1")).authorName)
        // The accent-free query "pisen" must still find "Píseň 1" after the upgrade.
        assertEquals(1, SongDao(upgraded).searchSongsCursor("pisen", SortOrder.AUTHOR).use { it.count })
        // The old text columns '18' and '3' must come back as numbers in SongSettings, and the
        // font as "serif".
        assertEquals(SongSettings(song("1"), "dev", 3, 18, "serif"), SongSettingsDao(upgraded).findSettings(song("1"), "dev"))
    }
}
