/*
 * Builds a diagnostic screen: a text dump of app, account, database and device state, plus an
 * options menu of maintenance actions on the database, settings and the auth service. Most actions
 * go through runAndRefresh, which runs the block, rebuilds the text and shows an OK dialog, or
 * reports the Throwable and still rebuilds the text. Sign-in results come back through
 * onSignInSuccess and are handled on the UI thread by onTokenResult. Every refresh writes to the
 * lateinit diagnostics view, which onCreate binds before its first updateDiagnostics call.
 */
package eu.belvilix.zpevnik.lib

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import app.response.AuthResponse
import app.database2.AppDatabase
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Owner
import app.ui.describeNullity
import app.ui.runSafely
import kotlin.random.Random
import app.random.randomString
import app.database.SongDatabase
import eu.belvilix.zpevnik.util.templates.TemplateLoader
import app.settings.AuthResponseHandler
import app.settings.ErrorDialogHelper
import app.settings.ExportStorage
import app.settings.StatusCodes
import app.settings.showInputDialog

class DiagnosticActivity : AbstractActivity() {
    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException, so
     * updateDiagnostics cannot run before onCreate has bound it.
     */
    private lateinit var diagnostics: TextView

    override fun onSignInSuccess(reqCode: Int, resp: AuthResponse?) {
        super.onSignInSuccess(reqCode, resp)
        // Posted to the UI thread because onTokenResult shows a dialog and sets the TextView text.
        runOnUiThread { onTokenResult(reqCode, this, resp) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diagnostic)
        // The !! throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        diagnostics = findViewById(R.id.diagnostic_text)
        // Fills the text as soon as the screen opens.
        updateDiagnostics()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Branches without their own return fall through to super; only hello,
        // the three clear actions and the random token return true.
        when(id) {
            // The result of this sign-in comes back through onSignInSuccess, not through this
            // method.
            R.id.action_resync -> signIn()
            // runAndRefresh runs its block on the calling thread, which is the UI thread for menu
            // callbacks.
            R.id.action_own_all -> runAndRefresh {
                AppDatabase.getInstance().ownerDao.setOwnerForAll(ZpevnikApplication.settings.ownerId)
            }
            R.id.action_clear_songsettings -> runAndRefresh {
                AppDatabase.getInstance().songSettingsDao.deleteAll()
            }
            R.id.action_hello -> {
                showHelloMessage()
                return true
            }
            // The dialog is only shown here, and the method goes on to super. The songs table is
            // rebuilt only if the user answers yes.
            R.id.action_fix2627 -> {
                val activity = this
                AlertDialog.Builder(this).setTitle("Fix2627")
                    .setMessage("Akce může zničit celou databázi, opravdu?")
                    .setPositiveButton(R.string.yes) { _, _ ->
                        onFix2627Confirmed(activity)
                    }.setNegativeButton(R.string.no) { _, _ ->
                        onFix2627Cancelled()
                    }.show()
            }
            R.id.action_reset_owner -> {
                // This branch runs outside runAndRefresh, so an exception from activateOwner is
                // not caught here.
                ZpevnikApplication.activateOwner(Owner.EMPTY)
                updateDiagnostics()
                postOkMessage()
            }
            // With no refresh token, let is skipped and nothing happens. A null owner makes the !!
            // throw inside runAndRefresh, which reports it as an error.
            R.id.action_touch -> settings2.refreshToken?.let { r ->
                runAndRefresh {
                    val owner = apiServices.authService.getOwner(r)
                    ZpevnikApplication.activateOwner(owner!!)
                }
            }
            R.id.action_delete_auth_token -> {
                settings2
                    .clearAccessToken()
                updateDiagnostics()
                return true
            }
            R.id.action_delete_email -> {
                settings2
                    .clearEmail()
                updateDiagnostics()
                return true
            }
            R.id.action_delete_refresh_token -> {
                settings2
                    .clearRefreshToken()
                updateDiagnostics()
                return true
            }
            R.id.action_get_refresh_token -> runAndRefresh {
                val authResponse = apiServices.authService.getRefreshToken()
                AuthResponseHandler(applicationContext).handle(authResponse)
            }
            R.id.action_disconnect -> {
                // Runs only when an access token is stored. Otherwise the item does nothing.
                settings2.accessToken?.let { at ->
                    runAndRefresh {
                        apiServices.authService.disconnect(at)
                    }
                }
            }
            R.id.action_refresh_token -> {
                settings2.refreshToken?.let { rt ->
                    runAndRefresh {
                        apiServices.authService.refreshAuth(rt)
                    }
                }
            }
            R.id.action_set_longterm_token -> {
                val longtermToken = settings2.longtermToken
                // A null token pre-fills the field with an empty string. The callback stores
                // whatever text is confirmed.
                showInputDialog("QR token", "Zadejte QR token z webového editoru", longtermToken ?: "") {
                    settings2.longtermToken = it
                }
            }
            // Only this request code makes onTokenResult show its extra "OK" dialog.
            R.id.action_connect -> startSignIn(StatusCodes.connectRequestCode)
            R.id.action_set_owner -> createOwnerIdDialog()
                .show()
            R.id.action_random_auth_token -> {
                // Stores a random 10-character access token. There is no updateDiagnostics call,
                // so the text keeps showing the previous state until the next refresh.
                settings2.saveAuthResponse(
                    AuthResponse.fromAccessToken(
                        Random.randomString(
                            10
                        )
                    )
                )
                return true
            }
            R.id.action_fix_diacritics -> {
                // Called directly, so an exception here reaches the caller instead of an error
                // dialog.
                AppDatabase.getInstance().songDao.fillAccentColumns()
                postOkMessage()
            }
            // These two actions use runSafely rather than runAndRefresh, so the OK message and
            // refresh are called explicitly inside the block.
            R.id.action_backup_sqlite -> runSafely {
                SongDatabase.copyDatabaseTo()
                updateDiagnostics()
                postOkMessage()
            }
            R.id.action_clear_templates -> runSafely {
                TemplateLoader.deleteTemplates()
                postOkMessage()
            }
        }
        // Every branch without its own return ends here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The default reads the current owner id. A negative id leaves the field empty, while 42
     * pre-fills "42".
     */
    private fun createOwnerIdDialog(currentOwnerId: Int = ZpevnikApplication.settings.ownerId): Dialog {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        if (currentOwnerId >= 0) {
            input.setText(currentOwnerId.toString())
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Set owner id")
        // The field is read when OK is clicked, not when the dialog is built.
        builder.setPositiveButton("OK") { _, _ -> applyOwnerId(input, this) }
        builder.setNegativeButton("CANCEL") { dialog, _ -> dialog.dismiss() }
        builder.setView(input)
        return builder.create()
    }

    private fun showHelloMessage() {
        // postOk is false because hello already shows its own dialog with the server message.
        // Otherwise two dialogs would appear.
        runAndRefresh(false) {
            val message = apiServices.authService.hello()
            ErrorDialogHelper.showMessageDialog(this, "OK: \n$message")
        }
    }

    /**
     * Goes through runOnUiThread, so it can also be called off the UI thread.
     */
    fun postOkMessage() {
        val activity = this
        runOnUiThread { showOkMessage(activity) }
    }

    private fun updateDiagnostics() {
        diagnostics.text = buildDiagnosticsText()
    }

    /**
     * Both paths refresh the text, so the screen also reflects a block that changed state before
     * it failed. Catching Throwable also covers Errors such as a failed !!.
     */
    private fun runAndRefresh(postOk: Boolean = true, r: () -> Unit) {
        try {
            r()
            updateDiagnostics()
            if (postOk) {
                postOkMessage()
            }
        } catch (e: Throwable) {
            ErrorDialogHelper.reportError(this, e)
            updateDiagnostics()
        }
    }

    /**
     * Token values are never shown, only their nullity. Each DAO call queries the database on the
     * calling thread while the string is built.
     */
    fun buildDiagnosticsText(): String {
        val refreshToken = settings2.refreshToken
        val accessToken = settings2.accessToken
        val gcmToken = settings2.gcmToken
        val email = settings2.email
        // trimMargin drops the blank first and last lines produced by the leading and trailing
        // "\n". Lines without a "|" margin are left unchanged.
        return ("\nVersion: ${ZpevnikApplication.getVersionName()}" +
            "\nDb version: ${SongDatabase.version}" +
            "\nEmail: $email" +
            "\nSync on: ${ZpevnikApplication.isSyncEnabled()}" +
            "\nLogged in: ${ZpevnikApplication.isLoggedIn()}" +
            "\nHacked : ${ZpevnikApplication.settings.isHacked}" +
            "\nSubscribed: ${ZpevnikApplication.settings.isFlagOn}" +
            "\nUpgraded: ${ZpevnikApplication.isPlusVersion()}" +
            "\nOwnerId: ${settings2.ownerId}" +
            "\nOwners in db: ${AppDatabase.getInstance().ownerDao.allOwners
                    .map(Owner::id)}" +
            "\nOwners in songs: ${AppDatabase.getInstance().ownerDao.ownerIds}" +
            "\nRefresh token: ${describeNullity(refreshToken)}" +
            "\nAccess token: ${describeNullity(accessToken)}" +
            "\nGcm token: ${describeNullity(gcmToken)}" +
            "\nBroken 26-27: ${AppDatabase.getInstance().songDao.needsMigration()}" +
            "\nSong count: ${AppDatabase.getInstance().songDao.count()}" +
            "\nAuthor count: ${AppDatabase.getInstance().authorDao.countAuthors()}" +
            "\nModel: ${Build.MODEL}" +
            "\nManufacturer: ${Build.MANUFACTURER}" +
            "\nProduct: ${Build.PRODUCT}" +
            "\nVersion release: ${Build.VERSION.RELEASE}" +
            "\nVersion int: ${Build.VERSION.SDK_INT}" +
            "\nUseNewStorageApi: ${ExportStorage.isAndroidQOrLater()}" +
            "\nLongterm token: ${describeNullity(settings2.longtermToken)}" +
            "\n").trimMargin()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.diagnostics, menu)
        return true
    }

    companion object {
        /**
         * Rebuilding the text afterwards refreshes the "Broken 26-27" line from needsMigration().
         */
        private fun onFix2627Confirmed(activity: DiagnosticActivity) {
            // Runs inside the dialog click listener on the UI thread, with no error handling
            // around it.
            AppDatabase.getInstance().songDao.rebuildSongsTable()
            activity.updateDiagnostics()
            activity.postOkMessage()
        }

        private fun onFix2627Cancelled() {
            // nope
        }

        private fun applyOwnerId(intInput: EditText, activity: DiagnosticActivity) {
            // An empty field or a value above Int.MAX_VALUE (2147483647) is not a number, so the
            // owner id stays as it was. TYPE_CLASS_NUMBER limits the keyboard but not these cases.
            val input = intInput.text.toString().toIntOrNull() ?: return
            ZpevnikApplication.settings.setOwnerId(input)

            activity.updateDiagnostics()
        }

        private fun onTokenResult(reqCode: Int, activity: DiagnosticActivity, r: AuthResponse?) {
            // Other request codes, such as the one from signIn, skip the extra dialog.
            if(reqCode == StatusCodes.connectRequestCode) {
                ErrorDialogHelper.showMessageDialog(activity, "OK")
            }

            // The response is handled before the refresh, so the token lines show its effect.
            AuthResponseHandler(activity.applicationContext).handle(r!!)

            activity.updateDiagnostics()
        }

        private fun showOkMessage(activity: DiagnosticActivity) {
            // Reached only through postOkMessage, which is already on the UI thread.
            ErrorDialogHelper.showMessageDialog(activity, "OK")
        }
    }
}
