/*
 * Holds a song entry for lists (id, source, owner, optional server id, name, author and youtube
 * value), where identity depends only on id, source and ownerId.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

import java.io.Serializable

data class ListSong(override val id: String,
                    override val source: SourceType,
                    override var ownerId: Int = DEFAULT_OWNER_ID,
                    override val serverId: Int? = null,
                    override val name: String,
                    override val authorName: String? = null,
                    override val youtube: String? = null) : IListSong, Serializable {
    // equal to any ServerId with the same id, source and owner
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerId) return false
        if (id != other.id) return false
        if (source != other.source) return false
        if (ownerId != other.ownerId) return false
        return true
    }

    /**
     * Uses the same three fields as equals. Since ownerId is a var, change it only while the
     * object is not held in a hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + ownerId
        return result
    }
}
