/*
 * Value triple identifying a playlist: UUID, owner and optional server id.
 */
package eu.belvilix.zpevnik.bo

data class ImmutablePlaylistId(override val id: UuidV4,
                               override val ownerId: Int,
                               override val serverId: Int? = null) : PlaylistId
