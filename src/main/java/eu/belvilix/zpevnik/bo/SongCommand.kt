/*
 * Describes a command aimed at one song, identified by id, source and ownerId, for Gson
 * serialization. A random uid tells apart separate commands for the same song. Commands are built
 * through autoScroll, which passes the song's key to fromSong. serverId has no @Expose, so it is
 * skipped whenever Gson is configured to serialize only @Expose fields.
 */
package eu.belvilix.zpevnik.bo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import eu.belvilix.zpevnik.bo.iface.ServerId
import app.random.randomString
import kotlin.random.Random
import java.io.Serializable

data class SongCommand(
        @SerializedName(MAGIC_TEXT)
        @Expose
        val code: SongCommandCode,
        @Expose
        @SerializedName("uid")
        val uid: String,
        @Expose
        @SerializedName("source_id")
        override val id: String,
        @Expose
        @SerializedName(value = "source_type")
        override val source: SourceType,
        @Expose
        @SerializedName(value = "owner_id")
        override var ownerId: Int = Owner.DEFAULT_OWNER_ID,
        override val serverId: Int? = null
) : ServerId, Serializable {
    companion object {
        const val MAGIC_TEXT = "command_code"

        private fun fromSong(code: SongCommandCode, song: Song) =
                run {
                    val id = song.id
                    val source = song.source
                    val ownerId = song.ownerId

                    // A new uid on each call means two autoScroll commands for the same song
                    // normally differ under equals.
                    val uid = Random.randomString(12)

                    // serverId is not copied from the song and stays null.
                    SongCommand(
                            code = code,
                            uid = uid,
                            id = id,
                            source = source,
                            ownerId = ownerId
                    )
                }

        fun autoScroll(song: Song) = fromSong(
                SongCommandCode.START_AUTOSCROLL,
                song)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Unlike Song, this requires the other object to be a SongCommand, and it also compares
        // code, uid and serverId.
        if (other !is SongCommand) return false

        if (code != other.code) return false
        if(uid != other.uid) return false
        if (id != other.id) return false
        if (source != other.source) return false
        if (ownerId != other.ownerId) return false
        if (serverId != other.serverId) return false

        return true
    }

    /**
     * see [equals]
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + ownerId
        // A null serverId contributes 0, which keeps the hash consistent with equals comparing
        // nulls.
        result = 31 * result + (serverId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SongCommand(code=$code, uid=$uid, id=$id, source=$source, ownerId=$ownerId, serverId=$serverId)"
    }
}
