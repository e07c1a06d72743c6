package app.api

import app.model.ApiError

/**
 * Receives an ApiError; it has one abstract method, so a lambda can implement it.
 */
fun interface ErrorHandler {

    fun handle(error: ApiError)
}
