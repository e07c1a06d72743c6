/*
 * Imports songs from the content URI in the launching intent. onCreate asks for the import
 * permission. When onPermissionsGranted receives importSongCode, importSongFromUri opens the
 * stream and starts a background thread that picks a text, zip or XML importer by MIME type. All
 * three importers write through a listener created for the owner id from settings. The activity
 * finishes as soon as the thread is started, without waiting for the import.
 */
package eu.belvilix.zpevnik.lib

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import app.xml.XmlSongParser
import app.xml.ZipImporter
import app.xml.createImportListener
import eu.belvilix.zpevnik.textimporter.TextImporter
import app.settings.StatusCodes
import app.settings.reportException
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

/**
 * An activity representing song receiver.
 */
class SongReceiverActivity : AbstractActivity() {



    private fun importSongFromUri() {
        // The catch reports only failures raised on this thread, such as a missing URI or stream.
        // Errors inside the import thread do not reach it. The finally closes the activity in
        // every case.
        try {
            val uri = intent.data
                    ?: error("No uri")
            val inputStream = contentResolver.openInputStream(uri)
                    ?: error("No inputStream for uri: '$uri'")
            val importTargetId = ZpevnikApplication.settings.ownerId
            val mapper = createImportListener(applicationContext, importTargetId)
            // import on a background thread, chosen by the content's MIME type
            thread {
                try {
                // getType can return null, and a null or any other type falls to the XML parser.
                // For text/plain, the whole stream is first read into one string.
                when (contentResolver.getType(uri)) {
                    "text/plain" -> {
                        TextImporter(mapper, inputStream.reader().readText(), null).start()
                    }
                    "application/zip" -> {
                        ZipImporter( mapper).importAll(
                                    ZipInputStream(inputStream)
                                );

                    }
                    else -> {
                        XmlSongParser(mapper)
                                .parseStream(inputStream)
                    }
                }
                } finally {
                    // The thread closes the stream itself, because importSongFromUri has already
                    // returned and finished the activity while the import is still running.
                    inputStream.close()
                }
            }
        } catch (e: Exception) {
            reportException(this, e)
        } finally {
            finish()
        }
    }

    override fun onPermissionsGranted(permissionCode: Int) {
        when (permissionCode) {
            // Any other code throws IllegalArgumentException, so only the import permission
            // request leads here.
            StatusCodes.importSongCode -> importSongFromUri()
            else -> throw IllegalArgumentException("Not handled permission code: $permissionCode")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_receiver)
        requestPermission(StatusCodes.importSongCode)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.song_receiver, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The settings item returns true without doing anything, which marks it as handled.
        if (item.getItemId() == R.id.action_settings) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
