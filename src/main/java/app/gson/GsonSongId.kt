/*
 * Holds a song's identity for Gson: the source-side id and the source type name, plus an optional
 * server id and owner id, each exposed under its own JSON key. Read-only accessors expose the
 * fields. equals and hashCode compare all four parts, so two ids match only when every part
 * matches, and two null server or owner ids count as equal.
 */
package app.gson

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal class GsonSongId(id: String, source: String, serverId: Int?, ownerId: Int?) : Serializable {

    @Expose
    @SerializedName("source_id")
    private val sourceId = id

    @Expose
    @SerializedName("source_type")
    private val sourceType = source

    @Expose
    @SerializedName("id")
    private val serverId = serverId

    @Expose
    @SerializedName("owner_id")
    private val ownerId = ownerId

    val id: String
        get() = sourceId

    fun getServerId(): Int? {
        return serverId
    }

    fun getSourceType(): String {
        return sourceType
    }

    fun getOwnerId(): Int? {
        return ownerId
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj !is GsonSongId) {
            return false
        }
        if (sourceId != obj.sourceId)
            return false
        if (sourceType != obj.sourceType)
            return false
        if (serverId != obj.serverId)
            return false
        if (ownerId != obj.ownerId)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = sourceId.hashCode()
        result = 31 * result + sourceType.hashCode()
        // A null part hashes as 0, which keeps hashCode in line with equals treating two nulls as
        // equal.
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GsonSongId(id=$sourceId, source=$sourceType, serverId=$serverId, ownerId=$ownerId)"
    }
}
