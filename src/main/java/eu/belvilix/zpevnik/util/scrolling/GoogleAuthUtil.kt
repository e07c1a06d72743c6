package eu.belvilix.zpevnik.util.scrolling

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import androidx.fragment.app.e_2

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.a
import com.google.android.gms.common.api.d_2
import com.google.gson.JsonObject

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.util.DialogUtil
import eu.belvilix.zpevnik.util.RequestCodes
import eu.belvilix.zpevnik.util.SettingsUtil

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.k0
import kotlinx.coroutines.withContext

/**
 * This class is responsible for connecting user with google api.
 *
 */
class GoogleAuthUtil(val context: e_2) {

  val settingsUtil: SettingsUtil = ZpevnikApplication.settings

  var mGoogleApiClient: d_2? = null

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
        AbstractActivity.getRestServiceFactory(context).authService.disconnect(this)
          .b(object : retrofit2.d_2<JsonObject> {
            override fun onFailure(call: retrofit2.b_2<JsonObject>, t: Throwable) {
            }

            override fun onResponse(
              call: retrofit2.b_2<JsonObject>,
              response: retrofit2.l<JsonObject>
            ) {
            }
          })
      }
    val mGoogleApiClient = setGoogleApiClient(getListener(1111))
    // withContext runs the timed call on the context k0.b() returns and suspends until it
    // finishes.
    withContext(k0.b()) { //this may bloc!
      mGoogleApiClient.e(5, TimeUnit.SECONDS)
    }

    mGoogleApiClient.f()

  }

  /**
   * @return google connection listener
   */
  fun getListener(requestCode: Int): d_2.c_2 {
    return object : d_2.c_2 {
      override fun onConnectionFailed(connectionResult: a) {
        // Failures for REFRESH_LOGIN stay silent; any other request code shows the error with that
        // code.
        if (requestCode != RequestCodes.REFRESH_LOGIN) {
          val message = context.getString(
            R.string.error_google_signup,
            connectionResult.n(), requestCode
          )
          DialogUtil.displayMessage(context, message)
        }
        // Runs after every failure; the !! requires setGoogleApiClient to have stored a client
        // first.
        mGoogleApiClient!!.i()
      }
    }
  }

  /**
   * Setup of google sign in client
   */
  fun setGoogleApiClient(listener: d_2.c_2): d_2 {
    //already connected
    mGoogleApiClient?.takeIf { it.p() || it.q() }?.apply {
      // An existing client is returned unchanged, so the listener passed in is not registered on
      // it.
      return this
    }

    // Reads the client id from manifest meta-data, which is why GET_META_DATA is requested above.
    val clientId = applicationInfo().metaData.getString("google-oauth2-clientId")

    /*
     * Add Google's sign-in API
     */
    val gso = GoogleSignInOptions.a(GoogleSignInOptions.k)
      .b()
      .d(clientId)
      .g(clientId)
      .a()

    // Kept in the field so later calls and the failure listener reuse this client.
    mGoogleApiClient = d_2.a(context)
      .h(context, listener)
      .b(com.google.android.gms.auth.a.a.g, gso)
      .e()

    return mGoogleApiClient!!
  }

  fun clearAndReconnect(requestCode: Int) {
    //set up google connection
    setGoogleApiClient(getListener(requestCode))

    // A local copy lets the compiler smart-cast the mutable field after the null check.
    val mGoogleApiClient = mGoogleApiClient
    if (mGoogleApiClient != null) {
      // Login is cleared only when p() holds on the client; otherwise nothing changes.
      if (mGoogleApiClient.p()) {
        // disconnect and clear the stored login
        mGoogleApiClient.f()
        settingsUtil.clearLogin()
      }
    }


  }

}
