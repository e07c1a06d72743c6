/*
 * Gson model of a status reply: a status code that stays 0 when absent and an optional message.
 * The setters are private, so the values come from deserialization.
 */
package app.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubResponse {

    @Expose
    @SerializedName("status_code")
    var statusCode = 0
        private set

    @Expose
    @SerializedName("status_message")
    var statusMessage: String? = null
        private set

    override fun toString(): String {
        return "SubResponse{" +
                "statusCode=" + statusCode +
                ", status_message='" + statusMessage + '\''.toString() +
                '}'.toString()
    }
}
