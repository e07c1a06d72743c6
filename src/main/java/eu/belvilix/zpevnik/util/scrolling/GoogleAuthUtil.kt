/*
 * Manages a Google sign-in API client bound to one activity and clears the app's stored login.
 * setGoogleApiClient builds or reuses a single cached client, and both clearAndReconnect variants
 * go through it. The suspend variant also sends a disconnect request for any stored access token,
 * connects the client for up to five seconds on the IO dispatcher, then disconnects it. The other
 * variant disconnects the client and clears the login only when the client is already connected.
 */
package eu.belvilix.zpevnik.util.scrolling

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.JsonObject

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.util.DialogUtil
import eu.belvilix.zpevnik.util.RequestCodes
import eu.belvilix.zpevnik.util.SettingsUtil

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class is responsible for connecting user with google api.
 *
 */
class GoogleAuthUtil(val context: FragmentActivity) {

  val settingsUtil: SettingsUtil = ZpevnikApplication.settings

  /**
   * Cached client: setGoogleApiClient returns it while it is connected or connecting and replaces
   * it otherwise; the failure listener dereferences it with !!.
   */
  var mGoogleApiClient: GoogleApiClient? = null

  fun applicationInfo(): ApplicationInfo {
    try {
      return context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    } catch (e: PackageManager.NameNotFoundException) {
      throw RuntimeException(e)
    }

  }

  /**
   * clear everything and reconnect
   */
  suspend fun clearAndReconnect() {
    ZpevnikApplication.settings.clearLogin()

    ZpevnikApplication.settings.accessToken
      ?.apply {
        // The request is only enqueued and both callbacks are empty, so its outcome and any
        // failure are ignored and the method does not wait for it.
        AbstractActivity.getRestServiceFactory(context).authService.disconnect(this)
          .enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
            }

            override fun onResponse(
              call: retrofit2.Call<JsonObject>,
              response: retrofit2.Response<JsonObject>
            ) {
            }
          })
      }
    // This local val shadows the field, and the failure listener it gets carries request code
    // 1111.
    val mGoogleApiClient = setGoogleApiClient(getListener(1111))
    // withContext runs the timed call on Dispatchers.IO and suspends until it finishes.
    withContext(Dispatchers.IO) { //this may bloc!
      // The ConnectionResult is discarded, so the client is disconnected afterwards whether or not
      // it connected within the five seconds.
      mGoogleApiClient.blockingConnect(5, TimeUnit.SECONDS)
    }

    mGoogleApiClient.disconnect()

  }

  /**
   * @return google connection listener
   */
  fun getListener(requestCode: Int): GoogleApiClient.OnConnectionFailedListener {
    return object : GoogleApiClient.OnConnectionFailedListener {
      override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // A REFRESH_LOGIN failure shows no dialog; any other request code shows the error message
        // together with that code.
        if (requestCode != RequestCodes.REFRESH_LOGIN) {
          val message = context.getString(
            R.string.error_google_signup,
            connectionResult.errorMessage, requestCode
          )
          DialogUtil.displayMessage(context, message)
        }
        mGoogleApiClient!!.i()
      }
    }
  }

  /**
   * Setup of google sign in client
   */
  fun setGoogleApiClient(listener: GoogleApiClient.OnConnectionFailedListener): GoogleApiClient {
    //already connected
    mGoogleApiClient?.takeIf { it.isConnected || it.isConnecting }?.apply {
      return this
    }

    // The same client id is used for both the ID token and the server auth code requests.
    val clientId = applicationInfo().metaData.getString("google-oauth2-clientId")

    /*
     * Add Google's sign-in API
     */
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .requestIdToken(clientId)
      .requestServerAuthCode(clientId)
      .build()

    // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and sends
    // unresolved connection failures to the listener.
    mGoogleApiClient = GoogleApiClient.Builder(context)
      .enableAutoManage(context, listener)
      .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
      .build()

    return mGoogleApiClient!!
  }

  /**
   * Unlike the suspend variant, this never waits for a connection and never contacts the server.
   */
  fun clearAndReconnect(requestCode: Int) {
    //set up google connection
    setGoogleApiClient(getListener(requestCode))

    // Copying the mutable property into a local val lets the null check smart-cast it.
    val mGoogleApiClient = mGoogleApiClient
    if (mGoogleApiClient != null) {
      // Login is cleared only when isConnected holds on the client; otherwise nothing changes.
      if (mGoogleApiClient.isConnected) {
        // disconnect and clear the stored login
        mGoogleApiClient.disconnect()
        settingsUtil.clearLogin()
      }
    }


  }

}
