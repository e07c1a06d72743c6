package eu.belvilix.zpevnik.service.gcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import eu.belvilix.zpevnik.ZpevnikApplication

/**
 * stores the refreshed messaging token
 */
class MyFirebaseInstanceIDService: FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        // If b() yields null, !! throws and no token is saved.
        val token = FirebaseInstanceId.getInstance().b()!!
        // Replaces any previously stored token.
        ZpevnikApplication.getSettings().setGcmToken(token)
    }

    companion object {
        val TOKEN_KEY = "gcm_token"
    }

}
