/*
 * Turns an error response body into a display message. Text that is not JSON comes back unchanged.
 * A JSON object yields its error and error_detail fields joined by " - ", or whichever one of them
 * is present. Failing that, it yields a detail string or the message inside a detail object.
 * Anything else returns the input as given.
 */
package app.settings

import app.json.GsonProvider
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import eu.belvilix.zpevnik.ZpevnikApplication

object ErrorMessageParser {

    private val gson = GsonProvider()

    private val ERROR_KEY = "error"
    private val ERROR_DETAIL_KEY = "error_detail"

    fun extractMessage(s: String?): String {
        if (s == null) {
            return ""
        }
        if (!this.isJson(s)) {
            return s
        }
        try {
            // The body "null" makes fromJson return null, so the raw text comes back.
            val v = this.gson.nullSerializingGson.fromJson(s, JsonObject::class.java) ?: return s
            if (v.has(this.ERROR_KEY) || v.has(this.ERROR_DETAIL_KEY)) {
                if (v.has(this.ERROR_KEY) && v.has(this.ERROR_DETAIL_KEY)) {
                    return v.get(this.ERROR_KEY).asString + " - " + v.get(this.ERROR_DETAIL_KEY).asString
                }
                if (v.has(this.ERROR_KEY)) {
                    return v.get(this.ERROR_KEY).asString
                }
                return v.get(this.ERROR_DETAIL_KEY).asString
            }
            if (v.has("detail")) {
                val det = v.get("detail")
                if (det.isJsonObject) {
                    val detObj = det.asJsonObject
                    if (detObj.has("message")) {
                        return detObj.get("message").asString
                    }
                } else if (det.isJsonPrimitive) {
                    return det.asString
                }
            }
            return s
        } catch (e: Exception) {
            ZpevnikApplication.logException(JsonSyntaxException(e.message + "\n" + s))
            return s
        }

    }

    /**
     * True for any value Gson can parse, so "42" or an array also count.
     */
    fun isJson(s: String?): Boolean {
        if (s == null) {
            return false
        }
        return try {
            this.gson.nullSerializingGson.fromJson(s, Any::class.java)
            true
        } catch (e: Exception) {
            false
        }

    }

    fun fromThrowable(t: Throwable): String {
        return this.extractMessage(t.getMessageOrEmpty())
    }
}
