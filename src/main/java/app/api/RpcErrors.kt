package app.api

import eu.belvilix.zpevnik.api.RpcException
import kotlinx.serialization.json.Json

/**
 * Always throws RpcException, using the detail field when the message parses as ErrorDetail JSON.
 */
fun fail(message: String): Nothing {
    val detail = try {
        Json.decodeFromString(ErrorDetail.serializer(), message).detail
    } catch (e: Exception) {
        // not an error detail payload, keep the raw message
        message
    }
    throw RpcException(detail)
}
