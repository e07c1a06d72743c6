/*
 * Tests export and import end to end. A playlist, an author and the whole library are written as
 * XML files, and the finished notifications share those files through a FileProvider. Exported
 * XML, a zip holding ChordPro text and malformed XML are then read back in. setUp empties the
 * database and makes AsyncTask work run inline. It also clears the FileProvider path cache so each
 * test resolves its own files dir.
 */
package app.xml

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.database.SongDatabase
import app.database2.AppDatabase
import app.database2.song
import app.settings.ExportStorage
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.lib.ExportActivity
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.EmptySyncListener
import eu.belvilix.zpevnik.sync.ListSyncListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class ExportImportTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        SongDatabase.getOrCreateInstance(ctx).rebuildDatabase()
        db = AppDatabase.getInstance()
        // AsyncTask work runs at once on the calling thread, so an export's file is written before
        // the assertions; idling the main looper then delivers what the task posts.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // FileProvider keeps its paths per authority; each test has its own files dir
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Writes two songs, links them to a playlist and exports it, then returns the file that
     * ExportStorage names for that playlist.
     */
    private fun exportPlaylist(): java.io.File {
        val songs = listOf(song("a"), song("b", author = "Nohavica"))
        songs.forEach { db.songDao.upsert(it) }
        val playlist = ImmutablePlaylist("p1", -1, null, "Táborák")
        db.playlistDao.insert(playlist)
        // The songs are added in reverse, so the playlist order b, a differs from insertion order;
        // the re-import test compares this order.
        db.playlistDao.addSongs(songs.reversed(), playlist)
        AbstractActivity.exportPlaylist(ctx, db.playlistDao.getFullyLoaded(playlist))
        // Runs the main-thread work the export posted, including the finished notification.
        shadowOf(Looper.getMainLooper()).idle()
        return ExportStorage(ctx).getPlaylistFile(playlist)
    }

    @Test
    fun exportScreenWritesTheWholeLibrary() {
        db.songDao.upsert(song("x"))
        // The export screen needs external storage reported as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val activity = Robolectric.buildActivity(ExportActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(eu.belvilix.zpevnik.R.id.btn_export).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Song names are written as CDATA, so "Píseň x" appears unescaped in the library file.
        assertTrue(ExportStorage(ctx).exportFile.readText().contains("<![CDATA[Píseň x]]>"))
    }

    @Test
    fun playlistIsExportedToXmlAndShared() {
        val xml = exportPlaylist().readText()
        // The first argument is the failure message, so a failing run prints the whole XML.
        assertTrue(xml, xml.contains("<playlist_song id='b' source_type='local' />"))
        assertTrue(xml.contains("<title><![CDATA[Píseň a]]></title>"))
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // the finished notification opens the share intent with the file's FileProvider uri
        val share = shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent
        assertEquals("eu.belvilix.zpevnik.provider", share.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun eachExportNotificationSharesItsOwnFile() {
        // The author export and the playlist export post two notifications, and each must share
        // the file of its own export.
        AbstractActivity.exportAuthor(ctx, "Kryl")
        val playlistFile = exportPlaylist()
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shared = shadowOf(nm).allNotifications.map { shadowOf(it.contentIntent).savedIntent.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)!!.lastPathSegment }
        assertEquals(setOf(ExportStorage(ctx).getAuthorFile("Kryl").name, playlistFile.name), shared.toSet())
    }

    @Test
    fun exportedPlaylistImportsBackIntoAnEmptyDatabase() {
        val file = exportPlaylist()
        // Songs and playlists are captured before the rebuild, so the import must restore the same
        // fields and the same song order.
        val songs = db.songDao.getAll().map { listOf(it.id, it.name, it.authorName, it.text) }
        val playlist = db.playlistDao.getAllFullyLoaded().map { it.name to it.songs.map { s -> s.id } }
        SongDatabase.getOrCreateInstance(ctx).rebuildDatabase()
        XmlSongParser(createImportListener(ctx, 0)).parseStream(file.inputStream())
        assertEquals(songs, db.songDao.getAll().map { listOf(it.id, it.name, it.authorName, it.text) })
        assertEquals(playlist, db.playlistDao.getAllFullyLoaded().map { it.name to it.songs.map { s -> s.id } })
    }

    @Test
    fun zipWithAChordProTextImports() {
        // Builds an in-memory zip holding one .txt entry in a subfolder, with ChordPro title and
        // artist directives.
        val bytes = java.io.ByteArrayOutputStream().also { out ->
            java.util.zip.ZipOutputStream(out).use {
                it.putNextEntry(java.util.zip.ZipEntry("songs/bratricku.txt"))
                it.write("{title: Bratříčku zavírej vrátka}\n{artist: Kryl}\n[Am]Bratříčku, [C]zavírej vrátka".toByteArray())
            }
        }.toByteArray()
        ZipImporter(createImportListener(ctx, 0)).importAll(java.util.zip.ZipInputStream(bytes.inputStream()))
        val song = db.songDao.getAll().single()
        assertEquals(listOf("Bratříčku zavírej vrátka", "Kryl"), listOf(song.name, song.authorName))
        // The inline chords are kept in the imported text.
        assertTrue(song.text!!.contains("[Am]Bratříčku"))
    }

    @Test
    fun malformedXmlReportsTheParseError() {
        val errors = mutableListOf<Throwable>()
        val listener = object : EmptySyncListener<ServerId>() {
            override fun onException(e: Throwable) { errors += e }
        }
        // The second song's title closes with "</sonq>", a tag that doesn't match, so parsing
        // fails partway through the stream.
        val xml = "<InetSongDb><song><ID>a</ID><title>A</title><songtext>la</songtext></song><song><ID>b</ID><title>B</sonq>"
        // The import listener is combined with the one that records exceptions, so both receive
        // the parse events.
        XmlSongParser(ListSyncListener(createImportListener(ctx, 0), listener)).parseStream(xml.byteInputStream())
        assertTrue(errors.first() is org.xml.sax.SAXParseException)
        // the song complete before the fault is kept, the broken one is not
        assertEquals(listOf("a"), db.songDao.getAll().map { it.id })
    }
}
