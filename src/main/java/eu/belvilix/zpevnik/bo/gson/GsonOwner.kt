/*
 * Gson-mapped owner record with JSON-keyed fields. Its companion holds an id of -1 as the
 * placeholder owner id, and an EMPTY Owner built from that id. isReal is true only for positive
 * ids, so -1 and 0 both count as not real. toString prints "first last (email)" only when both
 * names are non-empty. If first name "Ana" has an empty last name, it prints only the email, which
 * defaults to "-".
 */
package eu.belvilix.zpevnik.bo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import eu.belvilix.zpevnik.bo.Owner

import java.io.Serializable

data class GsonOwner(
        @Expose @SerializedName("id")
        val id : Int,
        @Expose @SerializedName("email")
        val email : String = "-",
        @Expose @SerializedName("first_name")
        val firstName : String = "",
        @Expose @SerializedName("last_name")
        var lastName : String = ""
) : Serializable {
        companion object {
                val DEFAULT_OWNER_ID = -1
                val EMPTY = Owner(DEFAULT_OWNER_ID)
        }

        val isReal: Boolean get() = (id > 0)

        override fun toString(): String {
                if (firstName.length > 0 && lastName.length > 0) {
                        return "$firstName $lastName ($email)"
                }
                return email
        }
}
