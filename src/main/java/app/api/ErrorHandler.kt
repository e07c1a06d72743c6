package app.api

import app.response.AuthResponse

/**
 * Receives the tokens of a sign-in or refresh (AuthResponse); it has one abstract method, so a lambda can implement it.
 */
fun interface ErrorHandler {

    fun handle(authResponse: AuthResponse)
}
