/*
 * Identifies a playlist by string id, owner and optional server id.
 */
package eu.belvilix.zpevnik.bo

interface PlaylistId: Owned {
    val id: String
    override val ownerId: Int
    val serverId: Int?
}

typealias UuidV4 = String
