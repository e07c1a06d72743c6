/*
 * Converts between the domain ServerId and GsonSongId, storing the source as its string name.
 */
package app.gson

import eu.belvilix.zpevnik.bo.KnownSourceType
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.SongId
import eu.belvilix.zpevnik.bo.iface.ServerId

internal fun ServerId.toGsonSongId(): GsonSongId {
    return GsonSongId(id, source.stringName, serverId, ownerId)
}

internal fun GsonSongId.toSongId(): SongId {
    // The name is looked up again in KnownSourceType, and a missing owner becomes
    // Owner.DEFAULT_OWNER_ID.
    return SongId(id, KnownSourceType[getSourceType()], getOwnerId() ?: Owner.DEFAULT_OWNER_ID, getServerId())
}
