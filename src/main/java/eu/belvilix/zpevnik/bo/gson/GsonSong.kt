/*
 * Carries one song across the JSON boundary: each property is mapped to a snake_case key by
 * SerializedName and marked Expose, so a Gson set to require that annotation still includes it.
 * Note the naming shift: the JSON "id" holds the numeric server id (serverId), while "source_id"
 * holds the song's own string id. Conversion to and from the domain Song, and the repair of
 * defaults after parsing, happen in GsonSongKt.
 */
package eu.belvilix.zpevnik.bo.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import eu.belvilix.zpevnik.music.ToneMod

import eu.belvilix.zpevnik.bo.SongType

import java.io.Serializable
import java.util.Date

import eu.belvilix.zpevnik.util.Tone

/**
 * Constructor defaults apply only when Kotlin code builds the object; a Gson-parsed instance can
 * hold null in non-null fields, which ensureHasDefaults repairs.
 */
data class GsonSong constructor(
        @Expose
        @SerializedName("source_id")
        var id: String,
        @Expose
        @SerializedName("name")
        var name: String,
        @Expose
        @SerializedName("author_source_id")
        var authorId: String?,
        @Expose
        @SerializedName("author_name")
        var authorName: String?,
        @Expose
        @SerializedName("text")
        var text: String?,
        @Expose
        @SerializedName("type")
        var type: SongType = SongType.NEZNAMY,
        @Expose
        @SerializedName("step")
        var step: Int = 0,
        @Expose
        @SerializedName("source_type")
        var source: String,
        @Expose
        @SerializedName("owner_id")
        var ownerId: Int? = null,
        @Expose
        @SerializedName("created_at")
        var createdAt: Date = Date(),
        @Expose
        @SerializedName("updated_at")
        var updatedAt: Date = Date(),
        @Expose
        @SerializedName("id")
        var serverId: Int? = null,
        @Expose
        @SerializedName("youtube")
        var youtube: String? = null,
        @Expose
        @SerializedName("mode")
        var mode: ToneMod = ToneMod.UNKNOWN,
        @Expose
        @SerializedName("key")
        var key: Tone? = null,
        @Expose
        @SerializedName("bpm")
        var bpm: Float? = null,
        @Expose
        @SerializedName("length")
        var length: Long? = null
) : Serializable {
    companion object {
        /**
         * Fixed at 1 so Java serialization stays compatible across builds as long as the fields
         * stay compatible.
         */
        private const val serialVersionUID = 1L
    }
}
