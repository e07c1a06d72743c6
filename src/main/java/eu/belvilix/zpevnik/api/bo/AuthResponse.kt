/*
 * Holds the token fields of an authentication response, which Gson fills from snake_case JSON keys
 * through the SerializedName annotations; Expose marks each field for Gson setups that include
 * only exposed fields. fromAccessToken builds one from a bare access token, leaving the other
 * fields null and expiresIn at 0. equals and hashCode cover all six fields, treating two nulls as
 * equal, so parsed instances can be compared or used as map keys.
 */
package eu.belvilix.zpevnik.api.bo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthResponse {
    @Expose
    @SerializedName("access_token")
    var accessToken: String? = null

    @Expose
    @SerializedName("id_token")
    var idToken: String? = null

    @Expose
    @SerializedName("refresh_token")
    var refreshToken: String? = null

    /**
     * Stays 0 unless the JSON supplies a value.
     */
    @Expose
    @SerializedName("expires_in")
    var expiresIn: Long = 0

    @Expose
    @SerializedName("token_type")
    var tokenType: String? = null

    @Expose
    @SerializedName("owner_id")
    var ownerId: Int? = null

    companion object {
        fun fromAccessToken(accessToken: String): AuthResponse {
            val result = AuthResponse()
            result.accessToken = accessToken
            return result
        }
    }

    override fun toString(): String {
        return "AuthResponse{" +
                "accessToken='" + accessToken + '\''.toString() +
                ", idToken='" + idToken + '\''.toString() +
                ", refreshToken='" + refreshToken + '\''.toString() +
                ", expiresIn='" + expiresIn + '\''.toString() +
                ", tokenType='" + tokenType + '\''.toString() +
                ", ownerId='" + ownerId + '\''.toString() +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as AuthResponse?

        if (if (accessToken != null) accessToken != that!!.accessToken else that!!.accessToken != null) return false
        if (if (idToken != null) idToken != that.idToken else that.idToken != null) return false
        if (if (refreshToken != null) refreshToken != that.refreshToken else that.refreshToken != null)
            return false
        if (expiresIn != that.expiresIn) return false
        if (if (tokenType != null) tokenType != that.tokenType else that.tokenType != null) return false
        return ownerId == that.ownerId
    }

    override fun hashCode(): Int {
        // Combines the same six fields equals compares with the 31 multiplier, using 0 for a null
        // field, so equal objects hash equally.
        var result = if (accessToken != null) accessToken!!.hashCode() else 0
        result = 31 * result + if (idToken != null) idToken!!.hashCode() else 0
        result = 31 * result + if (refreshToken != null) refreshToken!!.hashCode() else 0
        result = 31 * result + java.lang.Long.valueOf(expiresIn).hashCode()
        result = 31 * result + if (tokenType != null) tokenType!!.hashCode() else 0
        result = 31 * result + if (ownerId != null) ownerId!!.hashCode() else 0
        return result
    }
}
