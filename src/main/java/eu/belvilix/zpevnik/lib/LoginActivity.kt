/*
 * Shows and changes the app's login state. The user can sign in with Google, scan a QR code whose
 * JSON contents are saved as login data, or disconnect through helper.clearAndReconnect. Each path
 * ends in updateLoginStatus, which writes a logged-in or not-logged-in message from
 * ZpevnikApplication.settings into the status view. The scanner launcher is registered at
 * construction, while onCreate wires the buttons, loads the HTML help text and shows the initial
 * status.
 */
package eu.belvilix.zpevnik.lib

import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import app.response.AuthResponse
import app.settings.launchDialogIfException
import ui.CoroutineActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.QRData
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

class LoginActivity : CoroutineActivity() {

    /**
     * This code is passed to startSignIn and matched in onSignInSuccess, so only results of this
     * activity's own Google sign-in refresh the status.
     */
    private val googleLoginRequestCode = 23232


    override fun onSignInSuccess(requestCode: Int, authResponse: AuthResponse?) {
        // The base implementation runs first for every request code, and the status is refreshed
        // only for the Google login code.
        super.onSignInSuccess(requestCode, authResponse)
        if (requestCode == googleLoginRequestCode) {
            updateLoginStatus()
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which AndroidX
     * requires. A null it.contents saves nothing. If fromJson throws, saveQrData is never reached.
     */
    private val qrLauncher = registerForActivityResult(ScanContract(), {
        if (it.contents != null) {
            launchDialogIfException {
                val data = QRData.fromJson(it.contents)
                settings2.saveQrData(data)
                updateLoginStatus()
            }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        findViewById<Button>(R.id.disconnect).setOnClickListener {
            launchDialogIfException {
                // If clearAndReconnect throws, updateLoginStatus is not reached and the previous
                // status stays on screen.
                helper.clearAndReconnect()
                updateLoginStatus()
            }
        }

        findViewById<Button>(R.id.google_login).setOnClickListener {
            startSignIn(googleLoginRequestCode)
        }

        findViewById<Button>(R.id.qr_login).setOnClickListener {
            qrLauncher.launch(ScanOptions())
        }

        // The help text is a string resource rendered as HTML in UTF-8, with a fixed base URL and
        // no history URL.
        findViewById<WebView>(R.id.qr_login_info).loadDataWithBaseURL("qr-login-info", getString(R.string.qr_login_info), "text/html", "UTF-8", null)

        updateLoginStatus()
    }

    fun updateLoginStatus() {
        // Reads ZpevnikApplication.settings on every call, and the logged-in text is formatted
        // with the stored email.
        val statusText = if (ZpevnikApplication.settings.isLoggedIn) {
            getString(R.string.login_status_logged_in_as, ZpevnikApplication.settings.email)
        } else {
            getString(R.string.login_status_not_logged_in)
        }
        findViewById<TextView>(R.id.basic_status).text = statusText
    }
}
