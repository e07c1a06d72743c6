package eu.belvilix.zpevnik.service.gcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import eu.belvilix.zpevnik.ZpevnikApplication

/**
 * stores the refreshed messaging token
 */
class MyFirebaseInstanceIDService: FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        // If getToken() yields null, !! throws and no token is saved.
        val token = FirebaseInstanceId.getInstance().getToken()!!
        // Replaces any previously stored token.
        ZpevnikApplication.settings.setGcmToken(token)
    }

    companion object {
        val TOKEN_KEY = "gcm_token"
    }

}
