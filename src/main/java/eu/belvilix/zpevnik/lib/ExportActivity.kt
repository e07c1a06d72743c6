/*
 * Lets the user export the songbook either to a file in export storage or to the online songbook
 * through SyncService, chosen by two radio buttons. onCreate wires the views, labels the file
 * option with the resolved export path and disables that option when external storage is not
 * mounted. The export button and the permission callback both lead into startSelectedExport. That
 * method runs a background PlaylistExportTask for the file option, or, for the online option,
 * starts sync when logged in and opens LoginActivity otherwise. A sign-in result carrying
 * StatusCodes.appResultCode also starts sync.
 */
package eu.belvilix.zpevnik.lib

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import app.response.AuthResponse
import app.settings.launchDialogIfException
import app.settings.ExportStorage
import app.settings.StatusCodes
import app.settings.ErrorDialogHelper as ToastHelper
import app.tasks.PlaylistExportTask
import ui.CoroutineActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.service.SyncService
import java.io.File

/**
 * Export songbook activity
 */
class ExportActivity : CoroutineActivity() {

    /**
     * Export button
     */
    private lateinit var exportButton: Button

    /**
     * Description text
     */
    private lateinit var description: TextView

    /**
     * File selection
     */
    private lateinit var fileRadio: RadioButton

    /**
     * Songbook online selection
     */
    private lateinit var songbookRadio: RadioButton

    /**
     * Reads the radio state at call time, and if neither radio is checked nothing happens. When
     * the online option is chosen without a login, only LoginActivity is opened, so this call does
     * not start the sync itself.
     */
    private fun startSelectedExport() {
        if (fileRadio.isChecked) {
            exportFile(false)
        } else if (songbookRadio.isChecked) {
            if (settings2.isLoggedIn) {
                startSync()
            } else {
                openLogin()
            }
        }
    }

    /**
     * Exports the songbook, executes export in the background
     */
    private fun exportFile(withToast: Boolean) {
        val exportStorage = ExportStorage(this)
        // If the directories cannot be ensured, nothing is exported and no toast is shown.
        if (exportStorage.ensureDirectories()) {
            val exportFile = getExportFile()

            // The task runs in the background, so the toast below reports the target path right
            // away, before the file has been written.
            PlaylistExportTask(applicationContext).execute(exportFile)

            val path = exportFile.absolutePath
            ToastHelper.showFormattedToast(this, R.string.notification_info_export_file, path)
        }
    }


    private fun startSync() {
        // The toast is shown before the service call, and the export itself runs in SyncService
        // rather than in this activity.
        ToastHelper.showFormattedToast(this, R.string.sync_bg_start)
        SyncService.exportLibrary(applicationContext)
    }

    override fun onSignInSuccess(requestCode: Int, authResponse: AuthResponse?) {
        when (requestCode) {
            StatusCodes.appResultCode -> {
                startSync()
            }
            else -> {
                // Any other request code is treated as a programming error and fails with
                // IllegalStateException.
                throw IllegalStateException("Unknown request code: $requestCode")
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            StatusCodes.PERMISSIONS_REQUEST_EXTERNAL_STORAGE -> {
                // The button is disabled before the export starts, and nothing in this class
                // enables it again.
                exportButton.isEnabled = false
                startSelectedExport()
            }
            else -> throw IllegalArgumentException("Not handled permission code: " + requestCode)
        }
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Unrecognised request codes are only logged, while appResultCode is accepted without
        // further action here.
        when (requestCode) {
            StatusCodes.appResultCode -> {
            }
            else -> // Unknown operation
                ZpevnikApplication.logMessage(
                        "Unknown request code: $requestCode"
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export)

        description = findViewById(R.id.soubory_popis)

        exportButton = findViewById(R.id.btn_export)
        fileRadio = findViewById(R.id.radio_soubor)
        songbookRadio = findViewById(R.id.radio_zpevnik)

        //set actual path
        val exportStorage = ExportStorage(this)
        // The radio label gets the absolute path only when the directories exist; otherwise it
        // keeps the text from the layout.
        if (exportStorage.ensureDirectories()) {
            val exportFile = getExportFile()
            fileRadio.text = getString(R.string.radio_soubor_export) + ": " + exportFile.absolutePath
        }

        // A fresh ExportStorage is queried here. With no mounted storage, the file option is
        // disabled and unchecked, and the description is replaced with the no-card text.
        if (!ExportStorage(this).isExternalStorageMounted()) {
            fileRadio.isEnabled = false
            fileRadio.isChecked = false
            description.text = getString(R.string.soubory_popis_neni_karta)
        }

        exportButton.setOnClickListener { startSelectedExport() }

        // This is the only place the button is disabled at creation, and only when neither option
        // can be chosen.
        if (!songbookRadio.isEnabled && !fileRadio.isEnabled) {
            exportButton.isEnabled = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Login and reconnect both return true so the menu treats them as handled, and any other
        // item returns false.
        return when (item.itemId) {
            R.id.action_login -> {
                openLogin()
                true
            }
            R.id.action_reconnect -> {
                launchDialogIfException {
                    helper.clearAndReconnect()
                }
                true
            }
            else -> false

        }
    }

    /**
     * Returns file to export songbook to
     */
    private fun getExportFile(): File {
        // Each call builds a new ExportStorage, so onCreate and exportFile resolve the path
        // separately.
        return ExportStorage(this).exportFile
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.export, menu)
        return true
    }

    fun openLogin() {
        // Uses startActivity rather than a request for a result, so leaving LoginActivity delivers
        // nothing to onActivityResult here.
        startActivity(Intent(this, LoginActivity::class.java))
    }
}
