/*
 * Manages one Google sign-in API client tied to the given FragmentActivity, along with the app's
 * stored auth state. connect builds the client on first use from a client id in the manifest
 * metadata, then reuses it while it is connected or connecting. createConnectionListener supplies
 * the failure callback, which shows an error dialog and then stops auto-management. disconnect,
 * signOut and clearAndReconnect all use the shared client field and the application-wide settings,
 * so they work on the same session.
 */
package app.auth

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import app.settings.ErrorDialogHelper
import app.settings.StatusCodes
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoogleAuthUtil(private val context: FragmentActivity) {
    private val settings = ZpevnikApplication.settings
    /**
     * Null until connect assigns it; the failure listener dereferences it with !!, so the listener
     * must only fire after connect has run.
     */
    private var client: GoogleApiClient? = null

    /**
     * Re-queried on every read with GET_META_DATA so that metaData is filled in; a missing package
     * is rethrown as an unchecked exception.
     */
    val applicationInfo: ApplicationInfo
        get() {
            val packageManager = context.packageManager
            return try {
                packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException(e)
            }
        }

    /**
     * connect runs first, so a client always exists here; stored auth is cleared only if that
     * client already reports being connected.
     */
    fun disconnect(errorCode: Int) {
        connect(createConnectionListener(errorCode))
        if (client?.isConnected == true) {
            client?.disconnect()
            settings.clearAuth()
        }
    }

    suspend fun signOut() {
        val settings = ZpevnikApplication.settings
        // Read once into a local before clearAuth removes it, so the server can end the session.
        val tokenCopy = settings.accessToken
        // Local tokens are cleared before the network call, so a failing call still leaves the app
        // signed out locally.
        settings.clearAuth()

        if (tokenCopy != null) {
            AbstractActivity.createApiClient(context).authService.disconnect(tokenCopy)
        }
        // Reached only if the server call returns normally; if it throws, longtermToken is kept.
        settings.longtermToken = null
    }

    suspend fun clearAndReconnect() {
        signOut()
        // If the connection fails, 1111 is the code shown in the error dialog.
        val apiClient = connect(createConnectionListener(1111))
        // The blocking connect must not run on the caller's thread
        withContext(Dispatchers.IO) {
            apiClient.blockingConnect(5, TimeUnit.SECONDS)
        }
        // Runs whatever the blocking connect returned, including on timeout.
        apiClient.disconnect()
    }

    fun connect(listener: GoogleApiClient.OnConnectionFailedListener): GoogleApiClient {
        // Returns early while a connection is live or pending, so no second client is built over
        // it.
        if (client?.isConnected == true || client?.isConnecting == true) {
            return client!!
        }

        // If this metadata key is absent, clientId is null and the !! on requestIdToken throws a
        // NullPointerException.
        val clientId = applicationInfo.metaData.getString("google-oauth2-clientId")
        val gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(clientId!!)
            .requestServerAuthCode(clientId)
            .build()

        // enableAutoManage ties the client's lifecycle to the activity and routes unresolved
        // connection failures to the listener.
        client = GoogleApiClient
            .Builder(context)
            .enableAutoManage(context, listener)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
        return client!!
    }

    fun createConnectionListener(errorCode: Int): GoogleApiClient.OnConnectionFailedListener {
        return GoogleApiClient.OnConnectionFailedListener { result ->
            if (errorCode != StatusCodes.silentCode) {
                ErrorDialogHelper.showMessageDialog(
                    context = context,
                    message = context.getString(
                        R.string.error_google_signup,
                        result.errorMessage,
                        errorCode
                    )
                )
            }
            client!!.stopAutoManage(context)
        }
    }
}
