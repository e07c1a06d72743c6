/*
 * Checks ImportActivity: opening it from the main menu and importing XML files and database
 * backups from the export folder. It also checks that the free edition refuses the other edition's
 * source and that a malformed file is reported in a notification. setUp rebuilds the database,
 * runs AsyncTask work at once, mounts external storage and grants write access. As a result, files
 * written into ExportStorage's base folder are listed and imported synchronously. importFile
 * writes a file, selects it, picks the file source and presses import.
 */
package eu.belvilix.zpevnik.lib

import android.Manifest
import android.app.NotificationManager
import android.os.Environment
import android.os.Looper
import android.widget.RadioButton
import android.widget.Spinner
import app.database.SongDatabase
import app.database2.AppDatabase
import app.database2.song
import app.settings.ExportStorage
import app.xml.XmlExporter
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import eu.belvilix.zpevnik.sync.EmptySyncListener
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImportActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SongDatabase.getOrCreateInstance(ctx).rebuildDatabase()
        // AsyncTask work runs inline, so an import finishes within the click and the following
        // idle.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Storage is reported mounted, and the next line makes it writable, so the export folder
        // can be created and listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun mainMenuOpensImportWhichImportsAnXmlFile() {
        // Creates the folder before a file is written into it.
        ExportStorage(ctx).ensureDirectories()
        File(ExportStorage(ctx).getBaseDir(), "songs.xml")
            .writeText("<InetSongDb><song><ID>a</ID><title>Holubí dům</title><songtext>[C]la</songtext></song></InetSongDb>")
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        shadowOf(root).clickMenuItem(R.id.action_import_new)
        val intent = shadowOf(root).nextStartedActivity
        // The menu item starts ImportActivity, and the test then opens it with that same intent.
        assertEquals(ImportActivity::class.java.name, intent.component!!.className)

        val import = Robolectric.buildActivity(ImportActivity::class.java, intent).setup().get()
        selectFile(import, "songs.xml")
        import.findViewById<RadioButton>(R.id.radio_soubor).performClick()
        import.findViewById<android.view.View>(R.id.btn_import).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Holubí dům"), AppDatabase.getInstance().songDao.getAll().map { it.name })
        // A finished import closes the screen.
        assertTrue(import.isFinishing)
    }

    @Test
    fun otherEditionImportIsRefusedInTheFreeEdition() {
        assertTrue(ZpevnikApplication.isFreeVersion())
        // even when it was the source chosen last time
        ZpevnikApplication.settings.setImportRadio("radioNeplacena")
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        val unpaid = import.findViewById<RadioButton>(R.id.radio_neplacena)
        // The other-edition source is both disabled and unchecked.
        assertFalse(unpaid.isEnabled || unpaid.isChecked)
    }

    private fun importFile(name: String, write: (File) -> Unit) {
        ExportStorage(ctx).ensureDirectories()
        write(File(ExportStorage(ctx).getBaseDir(), name))
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        selectFile(import, name)
        import.findViewById<RadioButton>(R.id.radio_soubor).performClick()
        import.findViewById<android.view.View>(R.id.btn_import).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // the folder may also hold the copy of the database that rebuildDatabase takes
    private fun selectFile(import: ImportActivity, name: String) {
        val files = import.findViewById<Spinner>(R.id.soubory)
        // first throws NoSuchElementException when no listed file has that name.
        files.setSelection((0 until files.count).first { (files.getItemAtPosition(it) as File).name == name })
    }

    @Test
    fun anExportedSongWithoutAuthorComesBackWithoutAuthor() {
        // An empty author is exported to XML and must come back as an empty string.
        importFile("songs.xml") { XmlExporter(EmptySyncListener()).export(listOf(song("a", author = "")), emptyList(), it) }
        assertEquals(listOf(""), AppDatabase.getInstance().songDao.getAll().map { it.authorName })
    }

    @Test
    fun aMalformedFileIsReportedInANotification() {
        // The title is closed by a tag that does not match, so parsing fails.
        importFile("bad.xml") { it.writeText("<InetSongDb><song><ID>b</ID><title>B</sonq>") }
        val nm = ctx.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(shadowOf(nm).allNotifications.single())
        assertEquals(ctx.getString(R.string.notification_import_error_title), shown.contentTitle)
        // The error text names the closing tag the parser expected.
        assertTrue(shown.contentText.contains("</title>"))
    }

    @Test
    fun aDatabaseBackupReplacesTheLibrary() {
        // the library in this test's own data dir (the database singletons outlive a test)
        listOf(SongDatabase::class.java, AppDatabase::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        SongDatabase.getOrCreateInstance(ctx).rebuildDatabase()
        AppDatabase.getInstance().songDao.upsert(song("x"))
        // Closed before its file is read, so the copy is taken from a closed database.
        SongDatabase.getInstance(ctx).close()
        val backup = ctx.getDatabasePath("SONGS").readBytes()
        // Rebuilding empties the library, so song x can return only from the backup.
        SongDatabase.getInstance(ctx).rebuildDatabase()
        importFile("backup.sqlite") { it.writeBytes(backup) }
        // The backup's single song x now makes up the library.
        assertEquals(listOf("x"), AppDatabase.getInstance().songDao.getAll().map { it.id })
    }
}
