/*
 * Runs the login, token and diagnostic flows against an ApiServer started for each test, with the
 * app's API address pointed at it through the default preferences. Some tests drive LoginActivity
 * or DiagnosticActivity by feeding results to the activities they start. Others call the client
 * from AbstractActivity.createApiClient directly. Each test then checks
 * ZpevnikApplication.settings and whether the server still accepts the stored credentials.
 * Asynchronous results are awaited by polling while idling the main looper.
 */
package eu.belvilix.zpevnik.lib

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import app.response.AuthResponse
import app.settings.AppPreferences
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.api.RpcException
import eu.belvilix.zpevnik.lib.newnav.RootActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ApiServer

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, so the address is read back from url().
        server = ApiServer.start(0)
        // commit writes synchronously, so the address is stored before any activity or client
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreferences.API_URL_KEY, server.url()).commit()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun qrLoginSavesTheTokenAndOwnerAndTheServerTakesIt() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.qr_login).performClick()
        // The scan activity the click started; its result is delivered below as if a scan had
        // finished.
        val scan = shadowOf(activity).nextStartedActivityForResult
        val token = server.issueLongtermToken()
        // The scanned JSON carries the long-term token, owner id and email that the login stores.
        val qr = """{"qr_token":"$token","id":${ApiServer.OWNER_ID},"email":"${ApiServer.EMAIL}"}"""
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", qr))
        // Lets the login finish its posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val settings = ZpevnikApplication.settings
        assertEquals(token, settings.longtermToken)
        assertEquals(ApiServer.OWNER_ID, settings.ownerId)
        assertTrue(activity.findViewById<TextView>(R.id.basic_status).text.contains(ApiServer.EMAIL))
        // A call with the stored credentials reaches the server and its greeting names the
        // account, so the server accepts the saved login.
        assertTrue(AbstractActivity.createApiClient(app).authService.hello()!!.contains(ApiServer.EMAIL))
    }

    @Test
    fun googleSignInShowsTheAccountOnTheLoginScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.google_login).performClick()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // the account Google's sign-in screen hands back (built from the library's JSON form)
        val account = GoogleSignInAccount.zab("""{"tokenId":"google-code","email":"${ApiServer.EMAIL}","expirationTime":"0","grantedScopes":[],"obfuscatedIdentifier":"1"}""")
        val status = activity.findViewById<TextView>(R.id.basic_status)
        // Records the thread of each status change, so the test can both wait for the change and
        // check where it ran.
        val setOn = mutableListOf<Thread>()
        status.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { setOn.add(Thread.currentThread()) }
        })
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        // Waits at most about 2 s (100 × 20 ms) for the first status change.
        repeat(100) { if (setOn.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(status.text.toString(), status.text.contains(ApiServer.EMAIL))
        // a device allows views to be changed on its UI thread alone
        assertEquals(listOf(Looper.getMainLooper().thread), setOn)
    }

    @Test
    fun aRefusedAccessTokenIsRefreshedAndTheCallRepeated() {
        // An access token the server rejects, paired with a refresh token the server issued.
        ZpevnikApplication.settings.saveAuthResponse(AuthResponse("expired", refreshToken = server.issueRefreshToken()))
        assertTrue(AbstractActivity.createApiClient(app).authService.hello()!!.contains(ApiServer.EMAIL))
        // The client replaced the rejected access token and repeated hello with the new one.
        assertNotEquals("expired", ZpevnikApplication.settings.accessToken)
    }

    @Test(expected = RpcException::class)
    fun aRefusedRefreshTokenEndsInAnErrorNotAnotherRefresh() {
        // With a revoked refresh token, the call must throw instead of refreshing again.
        ZpevnikApplication.settings.saveAuthResponse(AuthResponse("expired", refreshToken = "revoked"))
        AbstractActivity.createApiClient(app).authService.hello()
    }

    @Test
    fun signOutClearsTheLoginAndEndsTheServerSession() {
        val settings = ZpevnikApplication.settings
        // Exchanges a code with the server for real tokens, so the sign-out below has a live
        // session to end.
        settings.saveAuthResponse(AbstractActivity.createApiClient(app).authService.exchangeCode("google-code"))
        settings.longtermToken = server.issueLongtermToken()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Kept before sign-out so it can be tried against the server afterwards.
        val accessToken = settings.accessToken!!

        // signOut suspends, so runBlocking waits until it completes.
        runBlocking { activity.helper.signOut() }

        assertFalse(ZpevnikApplication.isLoggedIn())
        // Puts the old access token back locally only to ask the server whether it still takes it;
        // an RpcException means the server ended that session.
        settings.saveAuthResponse(AuthResponse.fromAccessToken(accessToken))
        try {
            AbstractActivity.createApiClient(app).authService.hello()
            throw AssertionError("the server still takes the signed-out token")
        } catch (expected: RpcException) {
        }
    }

    @Test
    fun disconnectSignsOutAndReconnectsToGoogleSignIn() {
        ZpevnikApplication.settings.saveAuthResponse(AbstractActivity.createApiClient(app).authService.exchangeCode("google-code"))
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.basic_status)
        activity.findViewById<TextView>(R.id.disconnect).performClick()
        // without Play services the reconnection fails (a dialog), it does not crash
        val signedOut = app.getString(R.string.login_status_not_logged_in)
        // Polls up to 101 times, 50 ms apart, until the status reads not logged in.
        for (i in 0..100) if (status.text != signedOut) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(signedOut, status.text)
    }

    @Test
    fun diagnosticsOpenFromTheMainMenuAndFetchARefreshToken() {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        shadowOf(root).clickMenuItem(R.id.action_diagnostic)
        val intent = shadowOf(root).nextStartedActivity
        val diagnostics = Robolectric.buildActivity(DiagnosticActivity::class.java, intent).setup().get()
        // No refresh token is stored yet.
        assertTrue(diagnostics.findViewById<TextView>(R.id.diagnostic_text).text.contains("Refresh token: null"))

        ZpevnikApplication.settings.longtermToken = server.issueLongtermToken()
        // With a long-term token stored, this menu action fetches a refresh token from the test
        // server.
        shadowOf(diagnostics).clickMenuItem(R.id.action_get_refresh_token)
        assertTrue(diagnostics.findViewById<TextView>(R.id.diagnostic_text).text.contains("Refresh token: ok"))

        // OK on an empty owner id field keeps the old id instead of crashing
        ZpevnikApplication.settings.setOwnerId(-1)
        shadowOf(diagnostics).clickMenuItem(R.id.action_set_owner)
        // Presses OK with the owner id field left empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, ZpevnikApplication.settings.ownerId)
    }
}
