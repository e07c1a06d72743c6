/*
 * Callback contract through which code hands an AuthResponse to a listener.
 */
package eu.belvilix.zpevnik.api

import eu.belvilix.zpevnik.api.bo.AuthResponse

interface AuthListener {
    fun onAuth(authResponse: AuthResponse)
}
