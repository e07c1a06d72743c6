/*
 * Gson-mapped, Java-serializable record of the owner a share comes from, under JSON key "by", and
 * whether it grants writing, which is false unless set.
 */
package eu.belvilix.zpevnik.bo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Share (
        @Expose @SerializedName("by")
        val by: Owner,
        @Expose @SerializedName("write")
        var write: Boolean = false
) : Serializable
