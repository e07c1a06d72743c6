/*
 * Gson-mapped playlist. The JSON key "source_id" fills the String id, and the JSON key "id" fills
 * the nullable serverId, which stays null when absent.
 */
package eu.belvilix.zpevnik.bo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import eu.belvilix.zpevnik.bo.Owned
import eu.belvilix.zpevnik.bo.Owner

import java.io.Serializable
import java.util.Date

/**
 * Owner id defaults to the owner placeholder id. Both dates default to the construction time.
 */
data class GsonPlaylist (
        @Expose @SerializedName("source_id")
        var id: String,
        @Expose @SerializedName("name")
        var name: String = "",
        @Expose @SerializedName("songs")
        var songs: List<GsonSongId> = listOf<GsonSongId>(),
        @Expose @SerializedName("owner_id")
        override var ownerId: Int = Owner.DEFAULT_OWNER_ID,
        @Expose @SerializedName("created_at")
        var createdAt: Date = Date(),
        @Expose @SerializedName("updated_at")
        var updatedAt: Date = Date(),
        @Expose @SerializedName("id")
        var serverId: Int? = null
) : Serializable, Owned
