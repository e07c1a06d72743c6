/*
 * Carries only a song's identity in JSON, with the same keys as GsonSong: string source id and
 * source type, plus optional numeric server and owner ids.
 */
package eu.belvilix.zpevnik.bo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GsonSongId constructor(
        @Expose
        @SerializedName("source_id")
        var id: String,
        @Expose
        @SerializedName("source_type")
        var source: String,
        @Expose
        @SerializedName("id")
        var serverId: Int? = null,
        @Expose
        @SerializedName("owner_id")
        var ownerId: Int? = null
) : Serializable
