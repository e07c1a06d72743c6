/*
 * Handles an auth response by saving its tokens through SettingsUtil, then, only when the response
 * carries an owner id, converting it to Int and passing it to ZpevnikApplication.updateOwner.
 */
package eu.belvilix.zpevnik.util

import android.content.Context

import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.api.AuthListener
import eu.belvilix.zpevnik.api.bo.AuthResponse

class SettingsAuthListener(private val context: Context): AuthListener {
    override fun onAuth(authResponse: AuthResponse) {
        SettingsUtil(context).updateTokens(authResponse)
        authResponse.ownerId?.let {
            ZpevnikApplication.updateOwner(
                it.toInt()
            )
        }
    }
}
