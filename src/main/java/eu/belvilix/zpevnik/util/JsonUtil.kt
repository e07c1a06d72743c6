/*
 * Pulls a readable error message out of a string or throwable that may carry a JSON error body.
 * isJson first checks the text parses with the shared ZpevnikGson, and tryGetJsonMessage then
 * reads known keys from it, returning the input unchanged when nothing matches. Any failure while
 * reading is logged and also falls back to the input.
 */
package eu.belvilix.zpevnik.util

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.json.ZpevnikGson

object JsonUtil {
        val ERROR_DETAIL = "error_detail"
        val ERROR = "error"
    fun isJson(s: String?): Boolean {
        if (s == null) {
            return false
        }

        return try {
            gson.createGson().fromJson<Any>(s, Any::class.java)
            true
        } catch (e: Exception) {
            false
        }

    }

    val gson = ZpevnikGson()

    fun tryGetJsonMessage(t: Throwable): String {
        return tryGetJsonMessage(getSafeMessage(t))
    }

    fun tryGetJsonMessage(s: String?): String {
        if (s == null) {
            return ""
        }
        if (!isJson(s)) {
            return s
        }
        try {
            // JSON that is valid but not an object, such as an array, makes this call throw, so it
            // is logged and s is returned.
            val obj = gson.createGson().fromJson(s, JsonObject::class.java)
            if (obj == null) {
                return s
            }
            if (obj.has(ERROR) || obj.has(ERROR_DETAIL)) {
                if (obj.has(ERROR) && obj.has(ERROR_DETAIL)) {
                    // For example {"error":"x","error_detail":"y"} gives "x - y".
                    return obj.get(ERROR).asString + " - " + obj.get(ERROR_DETAIL).asString
                } else if (obj.has(ERROR)) {
                    return obj.get(ERROR).asString
                } else {
                    return obj.get(ERROR_DETAIL).asString
                }
            }
            // Reached only without error keys: an object detail yields its message, a primitive
            // detail its text.
            if (obj.has("detail")) {
                val el = obj.get("detail")
                if (el.isJsonObject) {
                    val xel = el.asJsonObject
                    if (xel.has("message")) {
                        return xel.get("message").asString
                    }
                } else if (el.isJsonPrimitive) {
                    return el.asString
                }
            }
        } catch (e: Exception) {
            ZpevnikApplication.logException(e)
        }

        return s
    }
}
