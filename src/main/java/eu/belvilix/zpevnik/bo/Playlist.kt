package eu.belvilix.zpevnik.bo

import java.io.Serializable

/**
 * Named, timestamped playlist id whose size is a stored count.
 */
interface Playlist : PlaylistId, TimeStamped, Serializable {
	val name: String
	val size: Int
}
