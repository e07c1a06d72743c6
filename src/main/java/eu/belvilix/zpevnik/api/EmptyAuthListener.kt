/*
 * AuthListener that ignores the response, for callers needing no reaction.
 */
package eu.belvilix.zpevnik.api

import eu.belvilix.zpevnik.api.bo.AuthResponse

class EmptyAuthListener : AuthListener {
    override fun onAuth(authResponse: AuthResponse) {
    }
}
