/*
 * Serializable holder for the detail text of a server error payload.
 */
package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("eu.example.zpevnik.api.ErrorDetail")
data class ErrorDetail(val detail: String)
