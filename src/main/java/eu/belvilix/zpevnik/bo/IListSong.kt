/*
 * Contract for a song in a list, combining ServerId, Owned and Serializable. It has a mutable
 * ownerId and nullable author name and YouTube value.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

import java.io.Serializable

interface IListSong : ServerId, Owned, Serializable {
    override val id: String
    override var ownerId: Int
    override val serverId: Int?
    override val source: SourceType
    val name: String
    val authorName: String?
    val youtube: String?
}
