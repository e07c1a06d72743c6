/*
 * Holds only a song's key fields, and equality and hashing match Song's: id, source and ownerId
 * decide, while serverId is ignored. toId reduces any ServerId to this form.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId
import java.io.Serializable

data class SongId(
        override val id: String,
        override val source: SourceType,
        override var ownerId: Int = DEFAULT_OWNER_ID,
        override val serverId: Int? = null
) : Owned, ServerId, Serializable {
    /**
     * Equal to any [ServerId] with the same id, source and ownerId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any ServerId is accepted, so a SongId equal to a Song's key compares equal to that Song
        // in both directions.
        if (other !is ServerId) return false

        if (id != other.id) return false
        if (source != other.source) return false
        if (ownerId != other.ownerId) return false

        return true
    }

    /**
     * see [equals]
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + ownerId
        return result
    }

    override fun toString(): String {
        return "SongId(id=$id, source=$source, ownerId=$ownerId, serverId=$serverId)"
    }
}

/**
 * Returns the same instance for a SongId; for anything else it copies the four key fields,
 * dropping all other data, such as a Song's text.
 */
fun ServerId.toId(): SongId = when (this) {
    is SongId -> this
    else -> SongId(id, source, ownerId, serverId)
}
