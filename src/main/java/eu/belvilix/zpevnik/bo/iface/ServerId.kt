/*
 * Identifies an owned, serializable item by a string id, an optional numeric server id and a
 * source.
 */
package eu.belvilix.zpevnik.bo.iface

import eu.belvilix.zpevnik.bo.Owned
import eu.belvilix.zpevnik.bo.SourceType

import java.io.Serializable

/**
 * id + source (server)
 */
interface ServerId : Owned, Serializable {
    val id: String
    val serverId: Int?
    val source: SourceType
    override var ownerId: Int
}
