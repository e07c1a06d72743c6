/*
 * Lets the user pick one of three song import sources and start it: a local .xml or .sqlite file
 * from export storage, a service-based "unpaid" import, or an API sync for an owner chosen in a
 * spinner. onCreate enables or disables each radio button and spinner based on whether the song
 * provider answers, whether storage is mounted and holds files, the free version and the login
 * state, then re-checks the source saved in settings2. Radio clicks save the source. The import
 * button either requests a permission, whose grant leads through onPermissionsGranted to
 * startSelectedImport, or syncs directly or opens login for the songbook source.
 */
package eu.belvilix.zpevnik.lib

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import eu.belvilix.zpevnik.AbstractActivity.Navigator
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.service.SongContentProvider
import eu.belvilix.zpevnik.service.SyncService
import app.database.DbUtils
import app.database.SongDatabase
import app.database2.AppDatabase
import app.response.AuthResponse
import app.settings.launchDialogIfException
import app.settings.ErrorDialogHelper
import app.settings.ExportStorage
import app.settings.StatusCodes
import app.tasks.ImportServiceTask
import app.tasks.XmlImportTask
import ui.CoroutineActivity
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Locale.FRANCE

class ImportActivity : CoroutineActivity() {

    /**
     * Called only by the three radio click handlers, with the private RADIO_* keys; onCreate reads
     * the same value back to restore the choice.
     */
    fun selectSource(id: String) {
        settings2.setImportRadio(
            id
        )
    }

    private lateinit var songFileSpinner: Spinner
    private lateinit var usersSpinner: Spinner
    private lateinit var descriptionText: TextView
    private lateinit var importButton: Button
    private lateinit var fileRadio: RadioButton
    private lateinit var unpaidRadio: RadioButton
    private lateinit var zpevnikRadio: RadioButton
    /**
     * Set by onUserInteraction and never cleared; the spinner listeners check it so that
     * selections made before any touch don't check a radio button.
     */
    private var userInteracted = false

    /**
     * Keeps one Owner per e-mail among the users who shared with the current user and stores each
     * in the local owner table. For example, three shares from two e-mails insert two owners. It
     * puts them in usersSpinner behind Owner.EMPTY, but it returns every owner in the database,
     * which onCreate then sets as the adapter instead. API or database errors propagate to the
     * caller.
     */
    fun loadOwners(): List<Owner> {
        // one owner per e-mail
        val owners: MutableList<Owner> = Navigator.createApiClient(this).authService.getSharedWithMe()
            .map { it.by }
            .distinctBy { o -> o.email }
            .toMutableList()
        owners.forEach { AppDatabase.getInstance().ownerDao.insert(it) }

        owners.add(0, Owner.EMPTY)
        usersSpinner.adapter = createOwnerAdapter(owners)

        return AppDatabase.getInstance().ownerDao.allOwners
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import)
        this.descriptionText = findViewById(R.id.soubory_popis)
        this.importButton = findViewById(R.id.btn_import)
        this.fileRadio = findViewById(R.id.radio_soubor)
        this.unpaidRadio = findViewById(R.id.radio_neplacena)
        this.zpevnikRadio = findViewById(R.id.radio_zpevnik)
        this.usersSpinner = findViewById(R.id.users)

        unpaidRadio.setOnClickListener { onUnpaidClick(it) }
        fileRadio.setOnClickListener { onFileClick(it) }
        zpevnikRadio.setOnClickListener { onZpevnikClick(it) }

        // The normal-songs query serves as an availability probe: a null cursor disables the
        // unpaid source, while an exception is only logged and leaves the radio enabled.
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(
                    SongContentProvider.SONGS_NORMAL, null, null, null, null)
            if (cursor == null) {
                unpaidRadio.isEnabled = false
                unpaidRadio.isChecked = false
            }
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
        } finally {
            DbUtils.close(cursor)
        }

        // The file source needs mounted storage and at least one .xml or .sqlite file in the base
        // directory. Otherwise it is disabled, the unpaid radio is checked if still enabled, and
        // the description names which condition failed.
        this.songFileSpinner = findViewById(R.id.soubory)
        if (ExportStorage(this).isExternalStorageMounted()) {
            val storageDir = ExportStorage(this).getBaseDir()
            val fileList = storageDir?.listFiles(FileFilter(getFileFilter()))
            if (fileList != null && !(fileList.isEmpty())) {
                songFileSpinner.adapter = ArrayAdapter<File>(this, R.layout.row_playlist, fileList)
            } else {
                songFileSpinner.isEnabled = false
                fileRadio.isEnabled = false
                fileRadio.isChecked = false
                if (unpaidRadio.isEnabled)
                    unpaidRadio.isChecked = true
                descriptionText.text = getString(R.string.soubory_popis_neni_adresar_soubory)
            }
        } else {
            songFileSpinner.isEnabled = false
            fileRadio.isEnabled = false
            fileRadio.isChecked = false
            if (unpaidRadio.isEnabled)
                unpaidRadio.isChecked = true
            descriptionText.text = getString(R.string.soubory_popis_neni_karta)
        }

        // Runs after the storage branch, so it also clears an unpaid check set there.
        if (ZpevnikApplication.isFreeVersion()) {
            unpaidRadio.isEnabled = false
            unpaidRadio.isChecked = false
        }
        importButton.setOnClickListener { onImportClick(it) }
        // The unpaid radio's state is not part of this condition.
        if (!zpevnikRadio.isEnabled && !fileRadio.isEnabled) {
            importButton.isEnabled = false
        }

        // On failure the spinner keeps no adapter, and startSyncImport then uses Owner.EMPTY.
        try {
            val owners = loadOwners()
            usersSpinner.adapter = createOwnerAdapter(owners)
        } catch (e: java.lang.Exception) {
            // owners are optional here
        }
        ZpevnikApplication.apply {
            usersSpinner.isEnabled = isOwnerLoggedIn() && canSaveSongs()
        }

        // Setting isChecked from code does not fire the radio's click listener, so the source
        // saved in settings2 stays unchanged.
        songFileSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(fileRadio.isEnabled && hasUserInteracted()) {
                    fileRadio.isChecked = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing.
            }
        }

        usersSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(zpevnikRadio.isEnabled && hasUserInteracted()) {
                    zpevnikRadio.isChecked = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing.
            }
        }

        // Checks the enabled radio whose key equals the saved source. If the saved source is
        // disabled or unknown, the defaults above stand. Example: with "radioSoubor" saved but no
        // files found, fileRadio is disabled, the filter leaves nothing, and unpaid stays checked.
        val radioOptions: Map<String, RadioButton> = mapOf(
                RADIO_NEPLACENA_ID to unpaidRadio,
                RADIO_SOUBOR_ID to fileRadio,
                RADIO_ZPEVNIK_ID to zpevnikRadio)

        val selectedSource = settings2.importRadio
        val checkedRadio = radioOptions
                .filter { it.value.isEnabled }
                .filterKeys { it == selectedSource }
                .values.firstOrNull()
        checkedRadio?.isChecked = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.importt, menu)
        return true
    }

    /**
     * Ids not listed return false so the framework can handle them; the reconnect call reports
     * exceptions through launchDialogIfException.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_reconnect -> {
                launchDialogIfException {
                    helper.apply {
                        clearAndReconnect()
                    }
                }
            }
            R.id.action_login -> {
                openLoginActivity()
            }
            R.id.action_migrate_data -> {
                ExportStorage(this).migrateStorage()
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Only the sign-in started by startSelectedImport is expected; success starts the API sync,
     * and any other code throws.
     */
    override fun onSignInSuccess(requestCode: Int, response: AuthResponse?) {
        when (requestCode) {
            StatusCodes.signInRequestCode() -> {
                startSyncImport()
            }
            else -> {
                throw IllegalStateException("Unknown request code: $requestCode")
            }
        }
    }

    /**
     * Sign-in results need no work here; any other code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            StatusCodes.signInRequestCode() -> {
                // login result
            }
            else -> {
                ZpevnikApplication.logMessage("Unknown request code: $requestCode")
            }
        }
    }

    private fun onImportClick(view: View) {
        val settings2 = this.settings2
        // File and unpaid imports start from onPermissionsGranted once storage access is granted;
        // the songbook source syncs directly or asks for login.
        if (!zpevnikRadio.isChecked)
            requestPermission(StatusCodes.importPermissionCode())
        else if (settings2.isLoggedIn)
            startSyncImport()
        else
            openLoginActivity()
    }

    /**
     * The owner comes from the spinner's selected position, or Owner.EMPTY when there is no
     * adapter or no selection. Errors from the sync call are shown in a dialog by
     * launchDialogIfException.
     */
    fun startSyncImport() {
        ErrorDialogHelper.showFormattedToast(this, R.string.sync_bg_start)
        launchDialogIfException {
            val owner: Owner = if (usersSpinner.adapter != null && usersSpinner.selectedItemPosition != Spinner.INVALID_POSITION) {
                usersSpinner.adapter.getItem(usersSpinner.selectedItemPosition) as Owner
            } else Owner.EMPTY
            SyncService.importApi(
                applicationContext,
                owner
            )
        }
    }

    fun openLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Reached only after the permission grant. A file without an .xml or .sqlite extension falls
     * through the when unchanged, though the spinner lists only those two types. The songbook
     * branch starts a sign-in whose success reaches onSignInSuccess and then startSyncImport.
     */
    private fun startSelectedImport() {
        if (fileRadio.isChecked) {
            val selectedStorageFile = getSelectedImportFile()
            if (selectedStorageFile == null) {
                ErrorDialogHelper.showFormattedToast(this, R.string.neocekavana_chyba)
                return
            }
            try {
                // A fixed locale keeps lowercasing independent of the device locale, so
                // "Songs.XML" yields "xml".
                val fileExtension = selectedStorageFile.extension.lowercase(FRANCE)
                when (fileExtension) {
                    "xml" -> {
                        ErrorDialogHelper.showFormattedToast(this, R.string.notification_info_import_file, selectedStorageFile.absolutePath)
                        val stream: InputStream = FileInputStream(selectedStorageFile)
                        XmlImportTask(this).execute(stream)
                    }
                    "sqlite" -> {
                        SongDatabase.importDatabase(selectedStorageFile, this)
                        // Opens the database produced from the imported file and closes it right
                        // away.
                        val importedSongDatabase = SongDatabase.getOrCreateInstance(this)
                        importedSongDatabase.close()
                    }
                }
            } catch (fnfEx: FileNotFoundException) {
                ErrorDialogHelper.reportError(this, fnfEx)
            }

            // Reached after either file type and also after a FileNotFoundException has been
            // reported, so the screen closes in every file case except a missing selection.
            finish()
        } else if (unpaidRadio.isChecked) {
            ErrorDialogHelper.showFormattedToast(this, R.string.notification_info_import_service)
            ImportServiceTask(this).execute()
        } else if (zpevnikRadio.isChecked) {
            startSignIn(StatusCodes.signInRequestCode())
        }
    }

    /**
     * Disabling the button first keeps a second tap from starting another import; nothing in this
     * class enables it again.
     */
    override fun onPermissionsGranted(requestCode: Int) {
        when (requestCode) {
            StatusCodes.importPermissionCode() -> {
                importButton.isEnabled = false
                startSelectedImport()
            }
            else -> {
                throw IllegalArgumentException("Not handled permission code: $requestCode")
            }
        }
    }

    /**
     * Null when storage is missing or empty (no adapter) or nothing is selected;
     * startSelectedImport reports that case with a toast.
     */
    private fun getSelectedImportFile(): File? {
        return if (songFileSpinner.adapter != null && songFileSpinner.selectedItemPosition != Spinner.INVALID_POSITION) {
            songFileSpinner.adapter.getItem(songFileSpinner.selectedItemPosition) as File
        } else null
    }

    private fun onUnpaidClick(view: View) {
        selectSource(RADIO_NEPLACENA_ID)
    }


    private fun onFileClick(view: View) {
        selectSource(RADIO_SOUBOR_ID)
    }

    private fun onZpevnikClick(view: View) {
        selectSource(RADIO_ZPEVNIK_ID)
    }

    fun createOwnerAdapter(owners: List<Owner>): ArrayAdapter<Owner> {
        return ArrayAdapter(this, R.layout.row_playlist, owners)
    }

    /**
     * Tests the lowercased absolute path: "/d/Songs.SQLite" passes, "/d/songs.xml.bak" does not.
     * The leading false only starts the or chain. Wrapped in a FileFilter for listFiles in
     * onCreate.
     */
    private object ImportableFileFilter : (File) -> Boolean {
        override fun invoke(file: File): Boolean {
            return (false
                    or (file.absolutePath.lowercase(FRANCE).endsWith(".xml"))
                    or file.absolutePath.lowercase(FRANCE).endsWith(".sqlite"))
        }
    }

    fun getFileFilter(): (File) -> Boolean {
        return ImportableFileFilter
    }

    fun hasUserInteracted(): Boolean {
        return userInteracted
    }

    /**
     * Called by the framework on any touch, key or trackball event before it is dispatched;
     * enables the spinner-to-radio linking.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        this.userInteracted = true
    }

    /**
     * The RADIO_* values are what selectSource writes to settings2, so renaming them makes
     * previously saved choices unmatched in onCreate. zpevnikKey exposes the otherwise private
     * songbook key.
     */
    companion object {
        const val AUTH_TOKEN_KEY = "auth_token"
        const val REFRESH_TOKEN_KEY = "refresh_token"
        const val AUTH_EMAIL_KEY = "auth_email"
        const val OWNER_ID_KEY = "owner_id"

        val zpevnikKey: String get() = RADIO_ZPEVNIK_ID

        private const val RADIO_NEPLACENA_ID = "radioNeplacena"
        private const val RADIO_SOUBOR_ID = "radioSoubor"
        private const val RADIO_ZPEVNIK_ID = "radioZpevnik"
    }
}
