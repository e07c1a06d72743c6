/*
 * Pairs a song identity with its order number, and two entries are equal only when both the song
 * and the order match.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId
import java.io.Serializable

data class SongAtPosition(
        override val song: ServerId,
        override val order: Int
) : OrderedSong, Serializable {
    /**
     * When the song is an IListSong this prints its name and order, such as "Ave 3"; otherwise it
     * falls back to super.toString().
     */
    override fun toString(): String =
            (song as? IListSong)?.let {
                "${it.name} ${order}"
            } ?: super.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SongAtPosition) return false
        // This uses the song's own equals, so for Song or SongId it compares id, source and
        // ownerId.
        if (song != other.song) return false
        return order == other.order
    }

    override fun hashCode(): Int {
        var result = song.hashCode()
        result = 31 * result + order
        return result
    }
}
