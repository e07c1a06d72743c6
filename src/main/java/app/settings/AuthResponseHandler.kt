/*
 * Saves an authentication response to AppPreferences and, when the response carries an owner id,
 * switches the application to that owner.
 */
package app.settings

import android.content.Context
import app.api.ErrorHandler
import app.response.AuthResponse
import eu.belvilix.zpevnik.ZpevnikApplication

class AuthResponseHandler(private val context: Context) : ErrorHandler {

    override fun handle(authResponse: AuthResponse) {
        val appPreferences = AppPreferences(context)
        appPreferences.saveAuthResponse(authResponse)
        (authResponse.ownerId)?.let { ZpevnikApplication.switchOwner(it) }
    }
}
