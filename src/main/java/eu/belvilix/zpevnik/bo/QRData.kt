/*
 * Parses JSON text into a token, numeric id and email, reading the token from the qr_token key.
 */
package eu.belvilix.zpevnik.bo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class QRData(@SerialName("qr_token") val qrToken: String, val id: Int, val email: String) {
    companion object {
        fun fromJson(text: String): QRData {
            // Throws on malformed JSON or missing fields.
            return Json.decodeFromString(serializer(), text)
        }
    }
}
